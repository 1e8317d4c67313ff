/*
 * Turns a catalog-load result into the post-cart outcome, reporting the session's current order
 * ids on success.
 */
package unnamed;

import talmeria.core.pay.ProcessPostCartCallback;

import java.util.List;

final class PostCartListCallback implements ListCallback {
    
    private ProcessPostCartCallback callback;
    
    PostCartListCallback(ProcessPostCartCallback pCallback) {
        this.callback = pCallback;
    }
    
    @Override
    public final void onSuccess(List<Object> pResultSet) {
        // The result list is ignored; the ids come from the current order, which processPostCart
        // checks is non-null before starting the load.
        callback.onPostCartOK(OrderSessionHolder.getInstance().getSession().currentOrder.orderId,
            OrderSessionHolder.getInstance().getSession().currentOrder.historyId);
    }
    
    @Override
    public final void onFailure() {
        callback.onPostCartNOK();
    }
}
