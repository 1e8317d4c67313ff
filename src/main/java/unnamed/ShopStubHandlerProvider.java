/*
 * Supplies one ShopStubHandler, created on first use, in place of the parsing handler.
 */
package unnamed;

public class ShopStubHandlerProvider extends ShopHandlerHolder {
	
	private ShopStubHandler handler;

	@Override
	public ShopResponseHandler getHandler() {
		if (handler == null) {
			handler = new ShopStubHandler();
		}
		return handler;
	}
	
	

}
