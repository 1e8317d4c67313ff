/*
 * Installs RootResponseHandler, created once, so menu replies show the fixed DefaultMenuData tree.
 */
package unnamed;

public class RootHandlerProvider extends MenuHandlerHolder {
	private MenuHandler handler;

	@Override
	public MenuHandler getHandler() {
		if (handler == null) {
			handler = new RootResponseHandler();
		}
		return handler;
	}
}
