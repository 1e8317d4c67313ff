/*
 * Keeps the state of one ordering flow in public fields that other code reads and writes, and
 * starts order-list loads.
 */
package unnamed;

import talmeria.core.menu.Node;
import talmeria.core.order.Order;
import talmeria.core.shops.Shop;

import java.util.Date;
import java.util.List;

public class OrderSession {

	public Order currentOrder = null;
	public Order pendingOrder = null;
	public Shop currentShop = null;
	public int selectedIndex = -1;
	public Date orderDate = null;
	public List<Order> orders = null;

	public void loadOrders(OrderListView callback) {
		ApiRequest request = new ApiRequest(null, AppConfig.getInstance()
				.getOrdersUrl(), HttpMethod.GET, true);
		HttpClient client = HttpClientFactory.getInstance().createHttpClient();
		// Code 501 is the request code the order-list handlers act on.
		client.execute(request, new OrderResponseCallback(callback, 501));
	}

	public boolean addProductToOrder(Node node) {
		// currentOrder must be set first, because it is used without a null check.
		return ((currentOrder.addProduct(node)));
	}

}
