/*
 * Receives the checkout's items and order id, plus the inherited retrieval callbacks.
 */
package unnamed;

import java.util.List;

public interface CheckoutCallback extends RetrievalCallback {
    void onCheckoutResult(List<Object> items, int orderId);
}
