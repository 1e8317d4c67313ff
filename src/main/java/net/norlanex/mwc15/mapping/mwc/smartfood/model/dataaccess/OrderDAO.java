/*
 * Runs DorviTor engine exchanges for orders: past orders matched to their shops, building and
 * posting a cart, and confirming a payment. Each public method holds the shared "DORVITOR_LOCK"
 * monitor and first registers the user through setUsername. For every engine step it makes a
 * one-count latch, issues the call, and blocks until a callback counts down. Callbacks record
 * failure in a per-operation flag and results in fields. A result is returned only while that flag
 * stays false; otherwise the method returns null or false.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess;

import talmeria.core.menu.Node;
import talmeria.core.order.ProcessAddProductCallback;
import talmeria.core.order.RetrieveOrdersCallback;
import talmeria.core.pay.ProcessConfirmPaymentCallback;
import talmeria.core.pay.ProcessPostCartCallback;
import talmeria.core.shops.ProcessSetShopCallback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Executes process in DorviTor to create an Order and pay for an Order previously created.
 * Returns order and shops data.
 * 
 */
public class OrderDAO {

	/**
	 * Written by the engine callbacks and read by the waiting thread after await returns.
	 */
	private List<Order> orders;
	private CountDownLatch retrievePastOrdersDoneSignal;
	private CountDownLatch processPostCartDoneSignal;
	private CountDownLatch processConfirmPaymentDoneSignal;

	/**
	 * Reset at the start of each operation because some success callbacks never write them, so a
	 * failure left over from the previous call would otherwise persist.
	 */
	private boolean retrievePastOrdersNotPossible = false;
	private boolean processPostCartNotPossible = false;
	private boolean processConfirmPaymentNotPossible = false;

	private List<Shop> shops;
	/**
	 * Filled only by onPostCartOK and returned together as the result of processPostCart.
	 */
	private Integer orderId;
	private Integer historyId;

	/**
	 * Retrieve Past Order from DorviTor. Its association between Order and Shop.
	 * @param ctx
	 * @return Order - List of Order from DorviTor
	 */
	//exec retrievePastOrder and asocciate this with each shop
	public List<Order> retrievePastOrders(Context ctx) {
		synchronized ("DORVITOR_LOCK") {
			retrievePastOrdersNotPossible = false;

			try {
				// setUsername takes the same monitor again, which does not block because Java
				// monitors are reentrant.
				setUsername(ctx);
				// to know the shops that an order belongs
				this.shops = SmartFoodFrontController.getInstance().getShopBO()
						.retrieveShops();
				// Shops are needed to match each order's idShop; if the shop list cannot be
				// loaded, the whole call returns null.
				if (this.shops != null) {
					retrievePastOrdersDoneSignal = new CountDownLatch(1);
					DorviTorHandler.getEngine().retrievePastOrders(
							new RetrieveOrdersCallback() {

								@Override
								public void onGetOrdersOK(
										List<talmeria.core.order.Order> orders) {
									OrderDAO.this.orders = new ArrayList<Order>();
									for (int i = 0; i < orders.size(); i++) {
										talmeria.core.order.Order dorviTorOrder = orders
												.get(i);
										Shop shop = null;
										// Linear search with no break, so if two shops share an
										// id, the last one wins.
										for (int j = 0; j < OrderDAO.this.shops
												.size(); j++) {
											if (OrderDAO.this.shops.get(j)
													.getShopID() == dorviTorOrder.idShop) {
												shop = OrderDAO.this.shops
														.get(j);
											}
										}
										// An order whose idShop matches no shop marks the whole
										// call as failed. The loop still continues, but the orders
										// built so far are discarded by the null return.
										if (shop == null) {
											retrievePastOrdersNotPossible = true;
										} else {
											// we have to show last orders,
											// here we join situation 1 and 2
											// and situation 3 to show
											// incidences
											if (dorviTorOrder.statusCode == 1
													|| dorviTorOrder.statusCode == 2
													|| dorviTorOrder.statusCode == 3) {
												List<Menu> menus = menusFromDorviTorNodes(dorviTorOrder.cart);
												OrderDAO.this.orders
														.add(new Order(
																dorviTorOrder.orderId,
																dorviTorOrder.historyId,
																(ArrayList<Menu>) menus,
																shop,
																dorviTorOrder.statusCode));
											}
										}
									}
									retrievePastOrdersDoneSignal.countDown();
								}

								@Override
								public void onGetOrdersNotPossible() {
									retrievePastOrdersNotPossible = true;
									retrievePastOrdersDoneSignal.countDown();
								}
							});
					retrievePastOrdersDoneSignal.await();
					if (!retrievePastOrdersNotPossible) {
						return this.orders;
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
	 * Converts cart nodes into Menu items with an empty category, the price divided by 100 (250
	 * gives 2.5), availability set to the inverse of missingProduct, and the node's qty as the
	 * quantity.
	 */
	protected List<Menu> menusFromDorviTorNodes(List<Node> dorviTorMenus) {
		List<Menu> menus = new ArrayList<Menu>();
		for (int i = 0; i < dorviTorMenus.size(); i++) {
			Node node = dorviTorMenus.get(i);
			Menu menu = new Menu(node.id, node.name,
					node.description, "", Double.valueOf(node.price) / 100.0,
					!node.missingProduct,
					node.getImgUrl(168, 126), node.getImgUrl(1020,
							768), node);
			menu.setQuantity(node.qty);
			menus.add(menu);
		}
		return menus;
	}

	/**
	 * Persist data Order on DorviTor
	 * @param ctx
	 * @param order
	 * @return orderId, historyId - Information about Order creation result
	 */
	public Integer[] processPostCart(Context ctx, Order order) {
		synchronized ("DORVITOR_LOCK") {
			processPostCartNotPossible = false;

			try {
				setUsername(ctx);
				// Step one selects the order's shop; every later step runs only if it succeeded.
				processPostCartDoneSignal = new CountDownLatch(1);
				DorviTorHandler.getEngine().processSetShop(
						order.getShop().getShopID(),
						new ProcessSetShopCallback() {

							@Override
							public void onSetShopOK() {
								processPostCartDoneSignal.countDown();
							}

							@Override
							public void onSetShopNOK() {
								processPostCartNotPossible = true;
								processPostCartDoneSignal.countDown();
							}
						});
				processPostCartDoneSignal.await();
				if (!processPostCartNotPossible) {
					// Clean cart
					processPostCartDoneSignal = new CountDownLatch(1);
					DorviTorHandler.getEngine().retrieveCurrentOrder(
							new RetrieveOrdersCallback() {

								@Override
								public void onGetOrdersOK(
										List<talmeria.core.order.Order> orders) {
									if (orders.size() == 0) {
										processPostCartNotPossible = true;
									} else {
										if (orders.get(0).cart != null) {
											orders.get(0).cart.clear();
										}
									}
									processPostCartDoneSignal.countDown();
								}

								@Override
								public void onGetOrdersNotPossible() {
									processPostCartNotPossible = true;
									processPostCartDoneSignal.countDown();
								}
							});
					processPostCartDoneSignal.await();
					if (!processPostCartNotPossible) {
						List<Menu> orderMenus = order.getMenus();
						// Step three adds each menu once per unit of quantity and waits on every
						// add, so a quantity of 3 makes three processAddProduct calls and a
						// quantity of 0 makes none. The first rejected add returns null at once,
						// and the adds already made are not undone.
						for (int i = 0; i < orderMenus.size(); i++) {
							for (int j = 0; j < orderMenus.get(i).getQuantity(); j++) {
								processPostCartDoneSignal = new CountDownLatch(
										1);
								DorviTorHandler.getEngine().processAddProduct(
										order.getMenus().get(i).getMenuNode(),
										new ProcessAddProductCallback() {

											@Override
											public void onAddOK() {
												processPostCartDoneSignal
														.countDown();
											}

											@Override
											public void onAddNOK() {
												processPostCartNotPossible = true;
												processPostCartDoneSignal
														.countDown();
											}
										});
								processPostCartDoneSignal.await();
								if (processPostCartNotPossible) {
									return null;
								}
							}
						}
						// Step four posts the assembled cart; the success callback supplies the
						// new order and history ids.
						processPostCartDoneSignal = new CountDownLatch(1);
						DorviTorHandler.getEngine().processPostCart(
								new ProcessPostCartCallback() {

									@Override
									public void onPostCartOK(int idOrder,
											int idHistory) {
										OrderDAO.this.orderId = idOrder;
										OrderDAO.this.historyId = idHistory;
										processPostCartDoneSignal.countDown();
									}

									@Override
									public void onPostCartNOK() {
										processPostCartNotPossible = true;
										processPostCartDoneSignal.countDown();
									}
								});
						processPostCartDoneSignal.await();
						if (!processPostCartNotPossible) {
							return new Integer[] { orderId, historyId };
						} else {
							return null;
						}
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
	 *  Confirm in DorviTor that Order is payed.
	 * @param ctx
	 * @param historyId
	 * @param transactionId
	 * @return boolean - result payment DorviTor Order
	 */
	public boolean processConfirmPayment(Context ctx, Integer historyId,
			String transactionId) {
		synchronized ("DORVITOR_LOCK") {
			// Both payment callbacks count down, so the result depends only on which one ran.
			processConfirmPaymentNotPossible = false;

			try {
				setUsername(ctx);
				processConfirmPaymentDoneSignal = new CountDownLatch(1);
				DorviTorHandler.getEngine().processConfirmPayment(historyId,
						transactionId, new ProcessConfirmPaymentCallback() {

							@Override
							public void onPaymentOK() {
								processConfirmPaymentDoneSignal.countDown();
							}

							@Override
							public void onPaymentNOK() {
								processConfirmPaymentNotPossible = true;
								processConfirmPaymentDoneSignal.countDown();
							}
						});
				processConfirmPaymentDoneSignal.await();
				if (!processConfirmPaymentNotPossible) {
					return true;
				} else {
					return false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Sets the user in DorviTor. To identify the user on DorviTorEngine for the current session.
	 * @param ctx
	 */
	public void setUsername(Context ctx) {
		// initialize the engine
		DorviTorHandler.initialize(ctx);
		// Runs after the engine has been initialized with ctx, on every call. The login comes from
		// UserInfo, and any exception while reading it is ignored.
		String username = null;
		try {
			UserInfo ui = UserInfo.getInstance();
			username = ui.getLogin();
		} catch (Exception e) {
		}
		// A null or empty login skips registration silently; the engine exchanges that follow
		// still run.
		if (username != null && username.length() > 0) {
			synchronized ("DORVITOR_LOCK") {
				DorviTorHandler.getEngine().processSetUser(
						username.replace("@", "_at_"));
			}
		}
	}
}
