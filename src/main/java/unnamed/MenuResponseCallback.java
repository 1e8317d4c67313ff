package unnamed;

/**
 * The handler is looked up from MenuHandlerHolder on every response. A false return is reported to
 * the view as a timeout.
 */
public class MenuResponseCallback implements HttpResponseListener {

	private final RetrievalCallback view;
	private final int requestCode;
	private final int requestId;
	private final String hashKey;

	public MenuResponseCallback(RetrievalCallback callbackView,
			int requestCode, int requestId, String hashKey) {
		this.view = callbackView;
		this.requestCode = requestCode;
		this.requestId = requestId;
		this.hashKey = hashKey;
	}

	@Override
	public void onResponse(String url, byte[] response) {
		MenuHandler handler = MenuHandlerHolder.getInstance().getHandler();
		if (!handler.handle(view, response, requestCode, requestId,
				hashKey)) {
			view.onTimeout();
		}
	}

	@Override
	public void onError(int errorCode) {
		view.onError(errorCode);
	}
}
