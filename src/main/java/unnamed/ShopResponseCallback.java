/*
 * Keeps the view and request code of one shop request. On reply it asks the installed
 * ShopHandlerHolder's handler; a reply the handler does not claim becomes onTimeout, and a
 * transport error is passed on as onError.
 */
package unnamed;

public class ShopResponseCallback implements HttpResponseListener {

	private RetrievalCallback view;
	private final int requestCode;

	public ShopResponseCallback(RetrievalCallback callbackView, int requestCode) {
		super();
		this.view = callbackView;
		this.requestCode = requestCode;
	}

	@Override
	public void onResponse(String url, byte[] response) {
		ShopResponseHandler handler = ShopHandlerHolder.getInstance()
				.getHandler();
		if (!handler.handle(view, response, requestCode)) {
			view.onTimeout();
		}
	}

	@Override
	public void onError(int errorCode) {
		view.onError(errorCode);
	}
}
