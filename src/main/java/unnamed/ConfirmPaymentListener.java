/*
 * Turns the outcome of a payment-confirmation request into calls on the payment callback. When the
 * menu loads, it marks the matching order in the shared order session as paid and then reports
 * success. Every other outcome reports failure. Each reaction is wrapped in a Runnable and handed
 * to an executor from TaskExecutorFactory, so the callback fires when that executor runs the task.
 */
package unnamed;

import talmeria.core.order.Order;
import talmeria.core.pay.ProcessConfirmPaymentCallback;

final class ConfirmPaymentListener implements MenuLoadView {
    
    /**
     * History id of the order to mark as paid; processConfirmPayment passes the order id it sent
     * to the server.
     */
    final int historyId;
    final ProcessConfirmPaymentCallback callback;
    
    ConfirmPaymentListener(int pHistoryId, ProcessConfirmPaymentCallback pCallback) {
        this.historyId = pHistoryId;
        this.callback = pCallback;
    }
    
    @Override
    public final void onMenuLoaded() {
        
        // The current order is checked first, and the orders list is searched only when there is
        // no current order or its history id differs. In the list, only the first match is
        // updated. Success is reported whether or not any order matched.
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                // update currentOrder
                if (OrderSessionHolder.getInstance().getSession().currentOrder != null
                    && OrderSessionHolder.getInstance().getSession().currentOrder.historyId == historyId) {
                    // Status code 1 together with this message records the order as paid.
                    OrderSessionHolder.getInstance().getSession().currentOrder.statusCode = 1;
                    OrderSessionHolder.getInstance().getSession().currentOrder.statusMessage = "paid / not ready";
                } else if (OrderSessionHolder.getInstance().getSession() != null
                    && OrderSessionHolder.getInstance().getSession().orders != null) {
                    for (Order order : OrderSessionHolder.getInstance().getSession().orders) {
                        if (order.historyId == historyId) {
                            order.statusCode = 1;
                            order.statusMessage = "paid / not ready";
                            break;
                        }
                    }
                }
                callback.onPaymentOK();
            }
        };
        
        // The session is changed inside the task, so it is not yet updated when onMenuLoaded
        // returns.
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
        
    }
    
    @Override
    public final void onMenuEmpty() {
        // An empty menu is treated like unavailable, timeout and error: all of them report
        // onPaymentNOK.
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onPaymentNOK();
            }
        };
        
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onUnavailable() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onPaymentNOK();
            }
        };
        
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onTimeout() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onPaymentNOK();
            }
        };
        
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onError(int pErrorCode) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onPaymentNOK();
            }
        };
        
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
}
