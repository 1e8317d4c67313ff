/*
 * OrderResponseCallback reads this static slot on every reply; installing the stub provider here
 * swaps in canned orders.
 */
package unnamed;

public abstract class OrderListHandlerHolder {
	private static OrderListHandlerHolder instance;

	public static OrderListHandlerHolder getInstance() {
		return instance;
	}

	public static void setInstance(OrderListHandlerHolder inst) {
		instance = inst;
	}

	public abstract OrderResponseHandler getHandler();

}
