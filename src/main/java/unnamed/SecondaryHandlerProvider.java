/*
 * Supplies one SecondaryResponseHandler, created on first use, in place of the parsing
 * MainResponseHandler.
 */
package unnamed;

public class SecondaryHandlerProvider extends ResponseDispatcherFactory {
	private SecondaryResponseHandler handler;

	@Override
	public ResponseDispatcher getResponseDispatcher() {
		if (handler == null) {
			handler = new SecondaryResponseHandler();
		}
		return handler;
	}
}
