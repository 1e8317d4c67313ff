/*
 * Holds one order of a user in a shop, with its cart of menu nodes, identifiers, dates, status and
 * running total price. addProduct merges a product into the cart and updates the total.
 */
package talmeria.core.order;

import talmeria.core.menu.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 *         object not only the current order but a shoop for an user including
 *         past orders
 * 
 */
public class Order {
	// current order
	public List<Node> cart = new ArrayList<Node>();
	public int orderId;
	public int historyId;
	public String orderName;
	public int idShop;
	public Date date;
	public Date dateTimeRetrieval;
	public boolean isFav;
	public String barcode;
	public int retrieval;
	public int totalPrice;
	public List<Object> listVoucher = new ArrayList<Object>();
	public int statusCode;
	public String statusMessage;

	public Order(List<Node> cart, int orderId, int historyId, String orderName, int idShop, Date date, Date dateTimeRetrieval, boolean isFav, String barcode,
			int retrieval, int totalPrice, List<Object> listVoucher, int statusCode, String statusMessage) {
		this.cart = cart;
		this.orderId = orderId;
		this.historyId = historyId;
		this.orderName = orderName;
		this.idShop = idShop;
		this.date = date;
		this.dateTimeRetrieval = dateTimeRetrieval;
		this.isFav = isFav;
		this.barcode = barcode;
		this.retrieval = retrieval;
		this.totalPrice = totalPrice;
		this.listVoucher = listVoucher;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	/**
	 * Each cart entry equal to product, ignoring quantity, gets its qty raised by one. If none
	 * matches, product itself gets qty 1 and is appended. For example, a cart with one 500 item
	 * plus an equal node gives qty 2 and total +500. The method always returns true.
	 */
	public boolean addProduct(Node product) {
		boolean produitAjoute = false;
		for (Node n : cart) {
			if (n.isEquals(product, true)) {
				n.qty++;
				produitAjoute = true;
			}
		}
		if (!produitAjoute) {
			product.qty = 1;
			cart.add(product);
		}
		// The price is added once per call, whether the product was merged or appended.
		totalPrice += product.price;
		return true;
	}

}
