/*
 * When installed as the OrderListHandlerHolder, supplies the stub handler, created once and
 * reused.
 */
package unnamed;

public class OrderListStubProvider extends OrderListHandlerHolder {
	private OrderListStubHandler handler;
	
	@Override
	public OrderResponseHandler getHandler() {
		if (handler == null) {
			handler = new OrderListStubHandler();
		}
		return handler;
	}

}
