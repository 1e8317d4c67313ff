/*
 * Supplies one OrderListResponseHandler, created on first use, so order replies are parsed from
 * the server data.
 */
package unnamed;

public class OrderListHandlerProvider extends OrderListHandlerHolder {
	private OrderListResponseHandler handler;
	
	@Override
	public OrderResponseHandler getHandler() {
		if (handler == null) {
			handler = new OrderListResponseHandler();
		}
		return handler;
	}

}
