package talmeria.core.order;

import java.util.List;

/**
 * 
 *         - database (current order or past orders)
 * 
 *         This is not possible if :
 * 
 *         - User id is not set
 */
public abstract interface RetrieveOrdersCallback {

	/**
	 * return order
	 * 
	 * @param orders
	 *            is a list of orders
	 */
	public void onGetOrdersOK(List<Order> orders);

	/**
	 * get no order
	 */
	public void onGetOrdersNotPossible();
}
