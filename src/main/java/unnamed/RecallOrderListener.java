/*
 * Turns the validation result of a recall-order request into calls on the recall callback. Only
 * onValid reports onRecallOK; invalid, unavailable, timeout and error all report onRecallNOK. Each
 * call is wrapped in a Runnable and handed to an executor from TaskExecutorFactory, so the
 * callback runs when that executor runs it, not necessarily before the listener method returns.
 */
package unnamed;

import talmeria.core.order.ProcessRecallOrderCallback;

final class RecallOrderListener implements ValidationView {
    
    final ProcessRecallOrderCallback callback;
    
    RecallOrderListener(ProcessRecallOrderCallback pCallback) {
        this.callback = pCallback;
    }
    
    @Override
    public final void onValid() {
        // Unlike the payment listener, success here changes no session state; it only forwards
        // onRecallOK.
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onRecallOK();
                
            }
        };
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onInvalid() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onRecallNOK();
            }
        };
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onUnavailable() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onRecallNOK();
            }
        };
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
    
    @Override
    public final void onTimeout() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onRecallNOK();
            }
        };
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
        
    }
    
    @Override
    public final void onError(int pErrorCode) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                callback.onRecallNOK();
            }
        };
        TaskExecutorFactory.getInstance().createExecutor().execute(task);
    }
}
