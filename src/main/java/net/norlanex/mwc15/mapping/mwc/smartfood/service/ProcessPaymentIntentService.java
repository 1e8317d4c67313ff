package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalItem;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalRequest;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalResponse;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalWebService;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * An intent service that processes a paypal payment and confirms it for the order.
 */
public class ProcessPaymentIntentService extends IntentService {
	// The name of the Process Payment task
	public static final String TASK_PROCESS_PAYMENT_FINISHED = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.TASK_PROCESS_PAYMENT_FINISHED";
	// PARAMS for the announcer
	public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_RESULT";
	public static final String PARAM_HISTORY_ID = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_HISTORY_ID";
	// PARAMS for the intent
	public static final String PARAM_TOKEN = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_TOKEN";
	public static final String PARAM_PAYER_ID = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_PAYER_ID";
	public static final String PARAM_ORDER_ID = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_ORDER_ID";
	public static final String PARAM_ONLY_DORVITOR = "es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_ONLY_DORVITOR";
	
	// Result codes for the RESULT_PARAM
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR_CONFIRM_PAYPAL = 1;
	public static final int RESULT_ERROR_CONFIRM_DORVITOR = 2;

	/**
	 * Default constructor
	 */
	public ProcessPaymentIntentService() {
        super("ProcessPaymentIntentService");
    }
	
	/**
	 * Runs on the IntentService worker thread, one intent at a time. Every branch ends with
	 * exactly one broadcast on TASK_PROCESS_PAYMENT_FINISHED.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Get params from the intent and launch the proper operation
		String token = intent.getStringExtra(PARAM_TOKEN);
		String payerId = intent.getStringExtra(PARAM_PAYER_ID);
		// getIntExtra yields -1 when the extra is missing, so these ids are never null. A missing
		// order id reaches PayPal as "-1".
		Integer dorviTorHistoryId = intent.getIntExtra(PARAM_HISTORY_ID, -1);
		Integer dorviTorOrderId = intent.getIntExtra(PARAM_ORDER_ID, -1);
		String userLogin = null;
		boolean dorviTorOnly = intent.getBooleanExtra(PARAM_ONLY_DORVITOR, false);
		
		// Get the current logged user
		try {
			// A failed lookup is only logged, and userLogin stays null but is still sent as the
			// buyer id.
			userLogin = UserInfo.getInstance().getLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Obtain the PayPal transaction id
		String paypalTransactionId = null;
		// With dorviTorOnly, PayPal is not called again and the transaction id already stored in the
		// cart is reused for the confirmation step.
		if (!dorviTorOnly) {
			// Set the paypal data in the cart
			SmartFoodFrontController.getInstance().getCartBO().setCartPaypalTokenData(this, token, payerId);
			// Process PayPal payment with the token and payerId obtained
			paypalTransactionId = processPayment(SmartFoodFrontController.getInstance().getCartBO().getCart(this), token, payerId, userLogin, dorviTorOrderId);
		} else {
			// Use the data already obtained before
			paypalTransactionId = SmartFoodFrontController.getInstance().getCartBO().getCart(this).getPaypalTransactionId();
		}

		// Null means no PayPal response, or no stored id in the dorviTorOnly path. The token data is
		// left in the cart in this case.
		if (paypalTransactionId == null) {
			// A problem occurred, just notify the error
			notifyTaskEnded(TASK_PROCESS_PAYMENT_FINISHED, RESULT_ERROR_CONFIRM_PAYPAL, dorviTorHistoryId);
		} else {
			// An empty id means PayPal answered without a transaction, and the token data is
			// cleared so it is not reused.
			if (paypalTransactionId.equals("")) {
				// A PayPal problem occurred
				SmartFoodFrontController.getInstance().getCartBO().setCartPaypalTokenData(this, null, null);
				notifyTaskEnded(TASK_PROCESS_PAYMENT_FINISHED, RESULT_ERROR_CONFIRM_PAYPAL, dorviTorHistoryId);
			} else {
				// PayPal payment OK, update the order/history with the transaction id and send it
				SmartFoodFrontController.getInstance().getCartBO().setCartPaypalTokenData(this, null, null);
				// The transaction id goes into the cart before confirmation, so if confirmation
				// fails it is still there for an dorviTorOnly retry.
				SmartFoodFrontController.getInstance().getCartBO().setCartOrderData(this, dorviTorOrderId, dorviTorHistoryId, paypalTransactionId);
				boolean result = SmartFoodFrontController.getInstance().getOrderBO().processConfirmPayment(this, dorviTorHistoryId, paypalTransactionId);
				if (!result) {
					// A problem occurred, just notify the error
					notifyTaskEnded(TASK_PROCESS_PAYMENT_FINISHED, RESULT_ERROR_CONFIRM_DORVITOR, dorviTorHistoryId);
				} else {
					// Send the event to Google Analytics
					String orderTotal = calculateImportOrder();
					// The total above must be read before emptyCart below, since it sums the
					// cart's menus.
					GoogleAnalitycsHelper.sendEvent("F6. Food", "Food - Payment confirmed", orderTotal, AnalitycsApplication.getInstance(getApplicationContext()));
					// Payment confirmed everything ok, empty the cart, notify to activity
					SmartFoodFrontController.getInstance().getCartBO().emptyCart(this);
					notifyTaskEnded(TASK_PROCESS_PAYMENT_FINISHED, RESULT_OK, dorviTorHistoryId);
				}
			}
		}
	}
	
	/**
	 * This method takes a Cart and the paypal token and player id parameters and calls the services needed by them in order
	 * to process the payment.
	 * 
	 * @param cart The cart to transform to be sent
	 * @param dorviTorOrderId the dorvitor order id needed to create the payment request
	 * @return The paypal transaction id is everything goes ok or an empty string if paypal problem occurs. Null otherwise.
	 */
	private String processPayment(Order cart, String token, String playerId, String userLogin, Integer dorviTorOrderId) {
		// Prepare the web service call
		PayPalWebService payPalWS = SmartFoodFrontController.getInstance().getPayPalWS();
		PayPalResponse paypalResponse = null;
		List<PayPalItem> items = new ArrayList<PayPalItem>();
		// Add currency format
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// Locale.US keeps '.' as the separator: 4.5 becomes "4.50", and 0.5 becomes ".50" because
		// '#' allows no leading zero. Unit price and quantity are sent separately.
		for (int i = 0; i < cart.getMenus().size(); i++) {
			items.add(new PayPalItem(df.format(cart.getMenus().get(i).getMenuPrice()), String.valueOf(cart.getMenus().get(i).getMenuID()), cart.getMenus().get(i).getMenuName(), cart.getMenus().get(i).getQuantity()));
		}
		PayPalRequest payPalRequest = new PayPalRequest();
		// The brand name
		payPalRequest.setPayment_brandname("MWC 2015");
		// The payment description
		payPalRequest.setPayment_desc("MWC 2015 outlet payment");
		// The shopId brought in the cart and obtained when selecting a shop from the list
		payPalRequest.setShopId(String.valueOf(cart.getShop().getShopID()));
		// The items of the cart to be transformed to items for payPal
		payPalRequest.setItems(items);
		// The token and playerId of the paypal request
		payPalRequest.setToken(token);
		// The payer id from the intent is passed through this setter.
		payPalRequest.setPlayerId(playerId);
		// The buyer id and order id needed for the payment confirmation
		payPalRequest.setBuyerId(userLogin);
		payPalRequest.setOrderId(String.valueOf(dorviTorOrderId));

		// Call the WS with all the parameters needed
		paypalResponse = payPalWS.processPayPalPayment(getApplicationContext(), payPalRequest);

		String paypalTransactionId = null;
		if (paypalResponse == null) {
			// No response from the service
			paypalTransactionId = null;
		} else {
			// A null or empty transaction id both map to "", which keeps null reserved for no
			// response.
			if (paypalResponse.getTransactionId() == null || paypalResponse.getTransactionId().equals("")) {
				// A PayPal problem occurred
				paypalTransactionId = "";
			} else {
				paypalTransactionId = paypalResponse.getTransactionId();
			}
		}
		
		return paypalTransactionId;
	}
	
	/**
	 * Notifies to the activity running the service the process has ended.
	 * @param processId The id of the process.
	 * @param taskResult The result of the process (to know if it was OK or ERROR).
	 */
	private void notifyTaskEnded(String processId, int taskResult, Integer historyId) {
		Intent intent = new Intent(processId);
		intent.putExtra(PARAM_RESULT, taskResult);
		// Passing an Integer selects the Serializable overload of putExtra.
		intent.putExtra(PARAM_HISTORY_ID, historyId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Calculates the importOrder to be inserted in the Google Analytics event.
	 * @return The total value for the order.
	 */
	private String calculateImportOrder() {
		double order = 0;
		String value = null;
		ArrayList<Menu> menus = SmartFoodFrontController.getInstance().getCartBO().getCart(this).getMenus();
		for (int i = 0; i < menus.size(); i++) {
			// The total is unit price times quantity, e.g. 4.50×2 + 3.00×1 = 12.0, formatted below
			// as "12.00".
			order += menus.get(i).getMenuPrice() * menus.get(i).getQuantity();
		}
		// Locale.ENGLISH keeps '.' as the separator whatever the device locale.
		value = String.format(Locale.ENGLISH, "%1$.2f", order);
		return value;
	}
}
