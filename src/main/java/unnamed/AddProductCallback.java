/*
 * Adapts screen events into the add-product callback: only onRefresh reports onAddOK, while ready,
 * close, unavailable, timeout and error all go through onClose to onAddNOK.
 */
package unnamed;

import talmeria.core.order.ProcessAddProductCallback;

final class AddProductCallback implements ScreenView {
    
    private ProcessAddProductCallback callback;
    
    AddProductCallback(ProcessAddProductCallback pCallback) {
        this.callback = pCallback;
    }
    
    /**
     * onReady counts as failure like the error paths; success comes only from onRefresh.
     */
    @Override
    public final void onReady() {
        onClose();
    }
    
    @Override
    public final void onRefresh() {
        callback.onAddOK();
    }
    
    @Override
    public final void onClose() {
        callback.onAddNOK();
    }
    
    @Override
    public final void onUnavailable() {
        onClose();
    }
    
    @Override
    public final void onTimeout() {
        onClose();
    }
    
    @Override
    public final void onError(int pErrorCode) {
        onClose();
    }
}
