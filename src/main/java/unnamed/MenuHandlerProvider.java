/*
 * Installs the parsing MenuResponseHandler, which is created on first use and then reused.
 */
package unnamed;

public class MenuHandlerProvider extends MenuHandlerHolder {
	private MenuHandler handler;

	@Override
	public MenuHandler getHandler() {
		if (handler == null) {
			handler = new MenuResponseHandler();
		}
		return handler;
	}
}
