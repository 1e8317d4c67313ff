/*
 * Keeps the view and the request details of one menu fetch until the HTTP reply arrives. It then
 * passes them to whichever MenuHandler is installed at that moment.
 */
package unnamed;

public class MenuResponseCallback implements HttpResponseListener {

	private final RetrievalCallback view;
	private final int requestCode;
	private final int idNode;
	private final String linkKey;

	public MenuResponseCallback(RetrievalCallback callbackView,
			int requestCode, int idNode, String linkKey) {
		this.view = callbackView;
		this.requestCode = requestCode;
		this.idNode = idNode;
		this.linkKey = linkKey;
	}

	@Override
	public void onResponse(String url, byte[] response) {
		MenuHandler handler = MenuHandlerHolder.getInstance().getHandler();
		// If the handler does not claim the reply, the view gets onTimeout.
		if (!handler.handle(view, response, requestCode, idNode,
				linkKey)) {
			view.onTimeout();
		}
	}

	@Override
	public void onError(int errorCode) {
		view.onError(errorCode);
	}
}
