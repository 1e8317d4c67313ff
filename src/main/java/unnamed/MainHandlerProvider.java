/*
 * Supplies one MainResponseHandler, created on the first request and returned on every later call.
 */
package unnamed;

public class MainHandlerProvider extends ResponseDispatcherFactory {
	private MainResponseHandler handler;

	@Override
	public ResponseDispatcher getResponseDispatcher() {
		if (handler == null) {
			handler = new MainResponseHandler();
		}
		return handler;
	}
}
