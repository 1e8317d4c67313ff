package talmeria.core.engine;

import talmeria.core.menu.Node;
import talmeria.core.menu.RetrieveMenuCallback;
import talmeria.core.order.ProcessAddProductCallback;
import talmeria.core.order.ProcessRecallOrderCallback;
import talmeria.core.order.RetrieveOrdersCallback;
import talmeria.core.pay.ProcessConfirmPaymentCallback;
import talmeria.core.pay.ProcessPostCartCallback;
import talmeria.core.shops.ProcessSetShopCallback;
import talmeria.core.shops.RetrieveShopsCallback;

/**
 * 
 * Interface implemented by the Talmeria Core for platform customers.
 * 
 */
public interface IEngineFira {

	/**
	 * To be called once to configure the library.
	 * 
	 * @param applicationContext
	 *            Configuration parameter that varies depending on the platform.
	 * @param isStub
	 *            Boolean that tells whether to perform stub calls or not.
	 */
	void configure(Object applicationContext, boolean isStub);

	/**
	 * To set user, pass null to disset user. Call to retrieval operations will
	 * not be possible until user is set.
	 * 
	 * @param userId
	 */
	void processSetUser(String userId);

	/**
	 * Sets the current shop. Must be called prior to retrieval operations that
	 * need a current shop set.
	 * 
	 * @param shopId
	 *            id of the shop
	 * @param processSetShopCallback
	 *            CallBack
	 */
	void processSetShop(final int shopId, final ProcessSetShopCallback processSetShopCallback);

	/**
	 * 
	 * @param request
	 *            is the string containing the request (ANY; ID; CATEGORY,
	 *            TYPE)
	 * @param retrieveShopsCallBack
	 *            the callback
	 */
	void retrieveShops(String request, RetrieveShopsCallback retrieveShopsCallBack);

	/**
	 * 
	 * 
	 * @param idShop
	 *            id of the shop
	 * @param retrieveShopCallback
	 *            CallBack
	 */
	void retrieveShop(int idShop, RetrieveShopsCallback retrieveShopCallback);

	/**
	 * 
	 * Retrieves the menu of the current shop
	 * 
	 ** @param retrieveMenuCallback
	 *            CallBack
	 */
	void retrieveMenu(int retrieval, RetrieveMenuCallback retrieveMenuCallback);

	/**
	 * 
	 * @param newProduct the product selected by user
	 * @param addProductCallback call back
	 */
	void processAddProduct(Node newProduct, ProcessAddProductCallback addProductCallback);

	/**
	 * 
	 * @param orderCallback
	 *            CallBack
	 */
	void processPostCart(ProcessPostCartCallback orderCallback);

	/**
	 * 
	 * @param orderCallback
	 *            CallBack
	 */
	void retrieveCurrentOrder(RetrieveOrdersCallback orderCallback);

	/**
	 * 
	 * @param orderCallback
	 *            CallBack
	 */
	void retrievePastOrders(RetrieveOrdersCallback orderCallback);

	/**
	 * recall the order with specific store id and order id
	 * 
	 * @param storeId
	 *            store id
	 * @param orderId
	 *            order id
	 * @param callback
	 */
	void processRecallOrder(int storeId, int orderId, ProcessRecallOrderCallback callback);

	/**
	 * Confirm payment : execute post and payment order
	 * 
	 * @param inAppPaymentCode
	 *            : if inAppPaymentCode!=null then pay with smartphone.
	 */
	void processConfirmPayment(int orderid, String inAppPaymentCode, ProcessConfirmPaymentCallback processConfirmPaymentCallBack);

}
