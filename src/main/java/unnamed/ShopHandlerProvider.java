/*
 * Supplies one ShopResponseHandlerImpl, created on first use, so shop replies are parsed.
 */
package unnamed;

public class ShopHandlerProvider extends ShopHandlerHolder {
	private ShopResponseHandlerImpl handler;
	
	@Override
	public ShopResponseHandler getHandler() {
		if (handler == null) {
			handler = new ShopResponseHandlerImpl();
		}
		return handler;
	}

}
