package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalItem;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalRequest;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalResponse;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalWebService;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * An intent service that retrieves the paypal token needed to process a paypal payment.
 */
public class RetrieveTokenIntentService extends IntentService {
	// The name of the Retrieve Token task
	public static final String TASK_RETRIEVE_TOKEN_FINISHED = "es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.TASK_RETRIEVE_TOKEN_FINISHED";
	// PARAMS for the announcer
	public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_RESULT";
	/**
	 * These keys differ from the PARAM_TOKEN and PARAM_ORDER_ID strings of
	 * ProcessPaymentIntentService, so values must be copied from one set of extras to the other.
	 */
	public static final String PARAM_TOKEN = "es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_TOKEN";
	public static final String PARAM_ORDER_ID = "es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_ORDER_ID";
	public static final String PARAM_HISTORY_ID = "es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_HISTORY_ID";
	
	// Result codes for the RESULT_PARAM
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR_POSTING_CART = 1;
	public static final int RESULT_ERROR_GETTING_TOKEN = 2;
	public static final int RESULT_ERROR_PREORDER_DISABLED = 3;
	
	/**
	 * Default constructor
	 */
	public RetrieveTokenIntentService() {
        super("RetrieveTokenIntentService");
    }
	
	/**
	 * Every branch sends exactly one TASK_RETRIEVE_TOKEN_FINISHED broadcast. The preorder check
	 * comes first, so nothing is posted to the shop when preorder is off.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Check if preOrder is enabled, else return error code and the activity manages it
		if (!SmartFoodFrontController.getInstance().getCartBO().getCart(this).getShop().isShopPreorder()) {
			// No token or ids are sent with this result.
			notifyTaskEnded(TASK_RETRIEVE_TOKEN_FINISHED, RESULT_ERROR_PREORDER_DISABLED, null, null, null);
		} else {
			// Send the data of the Cart to Smart Food to see if necessary resources are available in the shop
			Integer[] orderData = SmartFoodFrontController.getInstance().getOrderBO().processPostCart(this, SmartFoodFrontController.getInstance().getCartBO().getCart(this));
			String userLogin = null;
			
			// Get the current logged user
			try {
				// A failed lookup is only logged, and the token is still requested with a null
				// buyer id.
				userLogin = UserInfo.getInstance().getLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Null means the cart could not be posted, and no ids are stored in the cart.
			if (orderData == null) {
				// A problem occurred, just notify the error
				notifyTaskEnded(TASK_RETRIEVE_TOKEN_FINISHED, RESULT_ERROR_POSTING_CART, null, null, null);
			} else {
				// The cart was posted, take the order and history ids brought back
				Integer dorviTorOrderId = null;
				Integer dorviTorHistoryId = null;
				// orderData holds the order id at index 0 and the history id at index 1.
				dorviTorOrderId = orderData[0];
				dorviTorHistoryId = orderData[1];
				// Store the orderId and the historyId brought back in the cart
				SmartFoodFrontController.getInstance().getCartBO().setCartOrderData(this, dorviTorOrderId, dorviTorHistoryId, null);
				String token = null;
				token = retrieveToken(SmartFoodFrontController.getInstance().getCartBO().getCart(this), userLogin);
				
				// The ids are withheld from the broadcast but stay stored in the cart.
				if (token == null) {
					// A problem occurred, just notify the error without order data
					dorviTorOrderId = null;
					dorviTorHistoryId = null;
					notifyTaskEnded(TASK_RETRIEVE_TOKEN_FINISHED, RESULT_ERROR_GETTING_TOKEN, null, dorviTorOrderId, dorviTorHistoryId);
				} else {
					notifyTaskEnded(TASK_RETRIEVE_TOKEN_FINISHED, RESULT_OK, token, dorviTorOrderId, dorviTorHistoryId);
				}
			}
		}
	}
	
	/**
	 * This method takes a Cart and the login parameter and calls the services needed by them in order
	 * to get the PayPal Token.
	 * 
	 * @param cart The cart to transform to be sent
	 * @param userLogin the login of the buyer
	 * @return The token in case everything goes ok. Null otherwise.
	 */
	private String retrieveToken(Order cart, String userLogin) {
		// Prepare the web service call
		PayPalWebService payPalWS = SmartFoodFrontController.getInstance().getPayPalWS();
		PayPalResponse paypalResponse = null;
		List<PayPalItem> items = new ArrayList<PayPalItem>();
		// Add currency format
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// Prices use the same Locale.US "#.00" format as the payment request, e.g. 4.5 becomes
		// "4.50".
		for (int i = 0; i < cart.getMenus().size(); i++) {
			items.add(new PayPalItem(df.format(cart.getMenus().get(i).getMenuPrice()), String.valueOf(cart.getMenus().get(i).getMenuID()), cart.getMenus().get(i).getMenuName(), cart.getMenus().get(i).getQuantity()));
		}
		PayPalRequest payPalRequest = new PayPalRequest();
		// The brand name
		payPalRequest.setPayment_brandname("MWC 2015");
		// The payment description
		payPalRequest.setPayment_desc("MWC 2015 payment description");
		// The shopId brought in the cart and obtained when selecting a shop from the list
		payPalRequest.setShopId(String.valueOf(cart.getShop().getShopID()));
		// The items of the cart to be transformed to items for payPal
		payPalRequest.setItems(items);
		// No token or payer id yet
		payPalRequest.setToken("");
		payPalRequest.setPlayerId("");
		// The buyer id and order id needed for the order confirmation
		payPalRequest.setBuyerId(userLogin);
		payPalRequest.setOrderId(String.valueOf(cart.getDorviTorOrderId()));

		// Call the WS with all the parameters needed
		paypalResponse = payPalWS.getPayPalToken(getApplicationContext(), payPalRequest);
		
		String paypalToken = null;
		// Only null tells the caller the request failed, and a response without a token also gives
		// null here.
		if (paypalResponse == null) {
			paypalToken = null;
		} else {
			paypalToken = paypalResponse.getToken();
		}
		
		return paypalToken;
	}
	
	/**
	 * Notifies to the activity running the service the process has ended.
	 * @param processId The id of the process.
	 * @param taskResult The result of the process (to know if it was OK or ERROR).
	 */
	private void notifyTaskEnded(String processId, int taskResult, String paypalToken, Integer orderId, Integer historyId) {
		Intent intent = new Intent(processId);
		intent.putExtra(PARAM_RESULT, taskResult);
		intent.putExtra(PARAM_TOKEN, paypalToken);
		// Integer ids, null included, go through the Serializable overload of putExtra.
		intent.putExtra(PARAM_ORDER_ID, orderId);
		intent.putExtra(PARAM_HISTORY_ID, historyId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
