package net.norlanex.mwc15.mapping.mwc.smartfood.controller.business;

import android.content.Context;

import java.util.List;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess.OrderDAO;

/**
 * Passes order history, cart posting and payment confirmation straight to OrderDAO.
 */
public class OrderBO {

    private OrderDAO orderDAO;

    public OrderBO() {
        orderDAO = new OrderDAO();
    }

    public List<Order> retrievePastOrders(Context context) {
        return orderDAO.retrievePastOrders(context);
    }

    /**
     * Calls DorviTor post-cart service to send specified order
     *
     * @param context     Activity from which the method was called
     * @param currentCart Order to be sent
     * @return ids returned by the DAO for the posted cart
     */
    public Integer[] processPostCart(Context context, Order currentCart) {
        return orderDAO.processPostCart(context, currentCart);
    }

    /**
     * Makes a call via the DAO to post a confirm-payment
     *
     * @param context       Activity from which the method was called
     * @param historyId     The DorviTor history id to confirm
     * @param transactionId PayPal transaction id
     * @return result of the payment confirmation
     */
    public boolean processConfirmPayment(Context context, Integer historyId,
                                         String transactionId) {
        return orderDAO.processConfirmPayment(context, historyId, transactionId);
    }

    public void setUsername(Context context) {
        orderDAO.setUsername(context);
    }
}
