/*
 * Implements the engine interface by forwarding each call to core singletons: the retrieval flow
 * from AppRoot, the token store, the order session and the HTTP client. configure must run first,
 * because it installs the providers that every later method reaches through getInstance().
 * Payment, recall and cart posting check for a stored token and report failure at once when there
 * is none. Network results come back through listener classes that translate them into the
 * caller's callback.
 */
package unnamed;

import talmeria.core.engine.IEngineFira;
import talmeria.core.menu.Node;
import talmeria.core.menu.RetrieveMenuCallback;
import talmeria.core.order.Order;
import talmeria.core.order.ProcessAddProductCallback;
import talmeria.core.order.ProcessRecallOrderCallback;
import talmeria.core.order.RetrieveOrdersCallback;
import talmeria.core.pay.ProcessConfirmPaymentCallback;
import talmeria.core.pay.ProcessPostCartCallback;
import talmeria.core.shops.ProcessSetShopCallback;
import talmeria.core.shops.RetrieveShopsCallback;

import java.util.ArrayList;

/**
 * Java reference implementation: Maps engine interface calls to core layer calls.
 */
public abstract class ShopEngineAdapter implements IEngineFira {
    /**
     * Platform setup runs before the providers are installed. Calling this again installs fresh
     * providers, so their lazily created objects are built anew.
     */
    @Override
    public void configure(Object pContext, boolean pDebug) {
        platformConfigure(pContext, pDebug);
        
        // inject implementations
        StorageProvider.setInstance(new SessionStorageProvider());
        ShopManagerFactory.setInstance(new ShopManagerProvider());
        OrderSessionHolder.setInstance(new OrderSessionProvider());
        CheckoutFactory.setInstance(new CheckoutProvider());
        MenuStoreHolder.setInstance(new DefaultMenuStoreProvider());
        CartProvider.setInstance(new DefaultViewFactory());
        AppRoot.setInstance(new AppRootImpl());
    }
    
    /**
     * Stores the token that later payment, recall and post-cart calls check through hasToken.
     */
    @Override
    public void processSetUser(String pToken) {
        StorageProvider.getInstance().getStorage().setToken(pToken);
    }
    
    /**
     * Wraps the caller's callback, so a found shop also becomes the selected shop with a new empty
     * current order.
     */
    @Override
    public void processSetShop(int pId, ProcessSetShopCallback pCallback) {
        AppRoot.getInstance().getFlow().retrieveShopsFrom(pId, new SetShopCallback(pCallback));
    }
    
    @Override
    public void processAddProduct(Node pItem, ProcessAddProductCallback pCallback) {
        AppRoot.getInstance().getFlow().addItem(pItem, new AddProductCallback(pCallback));
    }
    
    /**
     * Posting needs a token and a current order whose historyId is still 0; otherwise it fails
     * synchronously without starting a load.
     */
    @Override
    public void processPostCart(ProcessPostCartCallback pCallback) {
        if (StorageProvider.getInstance().getStorage().hasToken()
            && OrderSessionHolder.getInstance().getSession().currentOrder != null
            && OrderSessionHolder.getInstance().getSession().currentOrder.historyId == 0) {
            AppRoot.getInstance().getFlow().loadCatalog(new PostCartListCallback(pCallback));
        } else {
            pCallback.onPostCartNOK();
        }
    }
    
    @Override
    public void processConfirmPayment(int pOrderId, String pTransactionRef, ProcessConfirmPaymentCallback pCallback) {
        if (StorageProvider.getInstance().getStorage().hasToken()) {
            // POST to Pay with fixed pid 1 and step 3. The idhistory parameter carries pOrderId,
            // which the listener also uses to find the order to mark as paid.
            ApiRequest movRequest = new ApiRequest(null, "Pay", HttpMethod.POST, true);
            movRequest.addParam("pid", 1);
            movRequest.addParam("step", 3);
            movRequest.addParam("idhistory", pOrderId);
            movRequest.addParam("tid", pTransactionRef);
            HttpClientFactory.getInstance().createHttpClient().execute(movRequest,
                new ResultCallbackAdapter(new ConfirmPaymentListener(pOrderId, pCallback),
                    504));
        } else {
            pCallback.onPaymentNOK();
        }
    }
    
    @Override
    public void retrieveMenu(int pStoreId, RetrieveMenuCallback pCallback) {
        AppRoot.getInstance().getFlow().retrieveMenu(false, 0, pCallback);
    }
    
    @Override
    public void retrievePastOrders(RetrieveOrdersCallback pCallback) {
        AppRoot.getInstance().getFlow().retrieveOrders(pCallback);
    }
    
    @Override
    public void retrieveShops(String pQuery, RetrieveShopsCallback pCallback) {
        AppRoot.getInstance().getFlow().retrieveShopsByQuery(pQuery, pCallback);
    }
    
    @Override
    public void retrieveShop(int pId, RetrieveShopsCallback pCallback) {
        AppRoot.getInstance().getFlow().retrieveShopsFrom(pId, pCallback);
    }
    
    /**
     * Answers from the session alone, with no request: either the current order as a one-element
     * list, or onGetOrdersNotPossible when no current order is set.
     */
    @Override
    public void retrieveCurrentOrder(final RetrieveOrdersCallback pCallback) {
        if (OrderSessionHolder.getInstance().getSession().currentOrder == null) {
            pCallback.onGetOrdersNotPossible();
        } else {
            ArrayList<Order> orderList = new ArrayList<Order>();
            orderList.add(OrderSessionHolder.getInstance().getSession().currentOrder);
            pCallback.onGetOrdersOK(orderList);
        }
    }
    
    @Override
    public void processRecallOrder(final int pStoreId, int pOrderId, ProcessRecallOrderCallback pCallback) {
        if (StorageProvider.getInstance().getStorage().hasToken()) {
            // PUT to Order with the order and store ids. RecallOrderListener maps the result to
            // onRecallOK or onRecallNOK.
            ApiRequest delRequest = new ApiRequest(null, "Order", HttpMethod.PUT, true);
            delRequest.addParam("idorder", pOrderId);
            delRequest.addParam("idstore", pStoreId);
            HttpClientFactory.getInstance().createHttpClient().execute(delRequest,
                new ResultCallbackAdapter(new RecallOrderListener(pCallback), 512));
        } else {
            pCallback.onRecallNOK();
        }
    }
    
    /**
     * Platform-specific configuration.
     * 
     * @param pContext
     *            platform-specific
     * @param pDebug
     *            platform-specific
     */
    public abstract void platformConfigure(Object pContext, boolean pDebug);
}
