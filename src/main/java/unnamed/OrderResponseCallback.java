/*
 * Keeps the view and request code of one order request. On reply it asks the handler from the
 * installed OrderListHandlerHolder; a reply the handler does not claim becomes onTimeout, and a
 * transport error is passed on as onError.
 */
package unnamed;

public class OrderResponseCallback implements HttpResponseListener {

	private RetrievalCallback view;
	private final int requestCode;

	public OrderResponseCallback(RetrievalCallback callbackView, int requestCode) {
		super();
		this.view = callbackView;
		this.requestCode = requestCode;
	}

	@Override
	public void onResponse(String url, byte[] response) {
		OrderResponseHandler handler = OrderListHandlerHolder.getInstance()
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
