/*
 * Ignores the reply and, for request 501, shows two fixed orders built from DefaultMenuData's
 * lists, so the order screens run without a server. Any other request code returns false.
 */
package unnamed;

import talmeria.core.order.Order;
import talmeria.core.shops.Shop;

import java.util.ArrayList;

public class OrderListStubHandler implements OrderResponseHandler {

	@Override
	public boolean handle(RetrievalCallback view, byte[] response,
			int requestCode) {
		boolean handled = false;
		switch (requestCode) {
		case 501:
			// Only the shop's idStore is used, and it is passed into both orders.
			Shop theShop = new Shop(1, "Shop 1", "Barcelona", "08000",
					"adress", 0, 0, "0000", 0.0f, null, false, "CatShop1",
					"TypeShop1", "Description shops 1", "Schedule Str...", 0,
					"Hall 1", true, "");

			ArrayList<Order> listOrders = new ArrayList<Order>();
			// Reading DefaultMenuData's static fields runs its static initializer, so both lists
			// are filled by the time they are used here.
			listOrders.add(new Order(DefaultMenuData.shortList, 998, 998, "Order stub 998",
					theShop.idStore, null, null, false, "", 0, 25, new ArrayList<>(), 0 , "not paid"));
			listOrders.add(new Order(DefaultMenuData.fullList, 999, 999, "Order stub 999",
					theShop.idStore, null, null, false, "", 0, 50, new ArrayList<>(), 0 , "not paid"));

			((OrderListView) view).showOrders(listOrders);
			handled = true;
			break;
		}
		return handled;
	}

}
