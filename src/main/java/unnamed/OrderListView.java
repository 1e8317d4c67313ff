/*
 * The order handlers pass decoded or stub orders to showOrders.
 */
package unnamed;

import talmeria.core.order.Order;

import java.util.List;

public interface OrderListView extends RetrievalCallback {
	void showOrders(List<Order> orders);
	void onEmpty();
}
