/*
 * When shops are found, selects the first one in the retrieval flow, stores a new empty current
 * order for that shop in the session, and reports success. A failed lookup reports failure.
 */
package unnamed;

import talmeria.core.order.Order;
import talmeria.core.shops.ProcessSetShopCallback;
import talmeria.core.shops.RetrieveShopsCallback;
import talmeria.core.shops.Shop;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SetShopCallback implements RetrieveShopsCallback {
    
    private ProcessSetShopCallback callback;
    
    SetShopCallback(ProcessSetShopCallback pCallback) {
        this.callback = pCallback;
    }
    
    /**
     * Expects a non-empty list, because get(0) throws on an empty one. The new order replaces any
     * existing current order.
     */
    @Override
    public final void onRetrieveShopsOK(List<Shop> pShops) {
        // select first shop from result and save in session
        AppRoot.getInstance().getFlow().selectShop(pShops.get(0));
        // create an empty current order at that shop
        OrderSessionHolder.getInstance().getSession().currentOrder =
            new Order(new ArrayList<>(), 0, 0, "", pShops.get(0).idStore, new Date(), null,
                false,
                "",
                0, 0, new ArrayList<>(), 0, "not paid");
        // report success
        callback.onSetShopOK();
    }
    
    @Override
    public final void onRetrieveShopsNotPossible() {
        callback.onSetShopNOK();
    }
}
