/*
 * Sends the current order for payment. submitOrder reads the order in progress from the shared
 * session and posts its store, retrieval place, time and encoded basket to the pay URL as an
 * authenticated request. The reply goes to the callback under request code 508.
 */
package unnamed;

import java.util.List;

public class Checkout {

    public List<Object> items;
    public String customerName;
    public String customerEmail;
    public int orderId;

    public Checkout() {
        this.items = null;
        this.customerName = null;
        this.customerEmail = null;
        // -1 marks that no order id is known yet.
        this.orderId = -1;
    }

    public void submitOrder(CheckoutCallback cb) {
        ApiRequest req = new ApiRequest(null, AppConfig.getInstance().getPayUrl(), HttpMethod.POST, true);
        OrderSession orderInProgress = OrderSessionHolder.getInstance().getSession();

        req.addParam("idstore", orderInProgress.currentOrder.idShop);
        req.addParam("loc", orderInProgress.currentOrder.retrieval);
        req.addParam("dt", orderInProgress.currentOrder.dateTimeRetrieval);
        String orderStr = OrderConverterHolder.getInstance().getConverter().encodeOrder(orderInProgress.currentOrder).toString();
        req.addParam("basket", orderStr);

        HttpClientFactory.getInstance().createHttpClient().execute(req, new ResultCallbackAdapter(cb, 508));

    }
}
