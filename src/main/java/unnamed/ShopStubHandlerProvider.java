package unnamed;

/**
 * Creates one ShopResponseHandler2 on first use and reuses it afterwards.
 */
public class ShopStubHandlerProvider extends ShopHandlerHolder {
	
	private ShopResponseHandler2 handler;

	@Override
	public ShopResponseHandler getHandler() {
		if (handler == null) {
			handler = new ShopResponseHandler2();
		}
		return handler;
	}
	
	

}
