/*
 * Fetches a shop's menu from the DorviTor engine synchronously and flattens the returned tree into
 * a list of Menu rows. retrieveMenu first selects the shop and then requests the menu. After each
 * call it blocks on a fresh one-count latch while the callbacks set the failure flags and the
 * menus field. parseMenu turns the tree into one header entry per category, followed by that
 * category's products. A rejected shop, a missing menu or an interrupt gives null.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess;

import talmeria.core.menu.Node;
import talmeria.core.menu.RetrieveMenuCallback;
import talmeria.core.shops.ProcessSetShopCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;

/**
 * Gets information about Menu from DorviTor.
 * 
 */
public class MenuDAO {

	private List<Menu> menus;
	/**
	 * Replaced before each engine call; a callback counts down whichever latch is current, which
	 * is why a new latch is made for the menu step.
	 */
	private CountDownLatch doneSignal;

	/**
	 * Every callback in each step writes its flag, so the flags need no reset between calls.
	 */
	private boolean retrieveMenuNotPossible;
	private boolean setShopNotPossible;

	/**
	 * Get menu from DorviTor.
	 */
	public List<Menu> retrieveMenu(int idShop) {
		// String literals are interned, so every DAO that synchronizes on "DORVITOR_LOCK" shares one
		// monitor. Engine exchanges therefore run one at a time, and the monitor stays held while
		// waiting for callbacks.
		synchronized ("DORVITOR_LOCK") {
			doneSignal = new CountDownLatch(1);
			DorviTorHandler.getEngine().processSetShop(idShop,
					new ProcessSetShopCallback() {

						@Override
						public void onSetShopOK() {
							setShopNotPossible = false;
							doneSignal.countDown();
						}

						@Override
						public void onSetShopNOK() {
							setShopNotPossible = true;
							doneSignal.countDown();
						}
					});
			try {
				// The calling thread blocks until a callback counts down; a callback that fires
				// before await still releases it because the count is already zero.
				doneSignal.await();
				// The menu is only requested once the shop has been selected successfully.
				if (!setShopNotPossible) {
					doneSignal = new CountDownLatch(1);
					DorviTorHandler.getEngine().retrieveMenu(-1,
							new RetrieveMenuCallback() {

								@Override
								public void onNoCurrentOrderSet() {
									retrieveMenuNotPossible = true;
									doneSignal.countDown();
								}

								@Override
								public void onMenuNotFound() {
									retrieveMenuNotPossible = true;
									doneSignal.countDown();
								}

								@Override
								public void onGetMenuOK(Node rootNode) {
									retrieveMenuNotPossible = false;
									menus = parseMenu(rootNode);
									doneSignal.countDown();
								}
							});
					doneSignal.await();
					// menus is only assigned by onGetMenuOK, so it is returned only when that
					// callback reported success.
					if (!retrieveMenuNotPossible) {
						return menus;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Category headers get id -1, price 0.0 and the category name as their name, description and
	 * category. Product prices are divided by 100, so a price of 450 becomes 4.5. Each product
	 * gets images at 168x126 and 1020x768. Every entry keeps its Node, so two categories holding 3
	 * and 2 products give 7 entries: header, 3 products, header, 2 products.
	 */
	protected List<Menu> parseMenu(Node rootNode) {
		List<Node> categories = rootNode.childrens;
		List<Menu> menus = new ArrayList<Menu>();
		for (int i = 0; i < categories.size(); i++) {
			String category = categories.get(i).name;
			menus.add(new Menu(-1, category, category, category, 0.0, false,
					null, null, categories.get(i)));
			List<Node> products = categories.get(i).childrens;
			for (int j = 0; j < products.size(); j++) {
				Node product = products.get(j);
				menus.add(new Menu(product.id, product.name,
						product.description, category, Double.valueOf(
						product.price).doubleValue() / 100.0, false,
						product.getImgUrl(168, 126), product.getImgUrl(1020,
								768), product));
			}
		}
		return menus;
	}
}
