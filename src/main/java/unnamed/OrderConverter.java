/*
 * OrderListResponseHandler uses decodeOrders to turn a deserialized order-list reply into orders.
 */
package unnamed;

import talmeria.core.order.Order;

import java.util.List;

public interface OrderConverter {
	Object encodeOrder(Order order);
	List<Order> decodeOrders(Object coded);
}
