/*
 * Bridges an HTTP listener to a retrieval callback. Response bytes go to the shared dispatcher
 * with the stored request code, and a false dispatch becomes onTimeout. Errors pass straight
 * through with their code.
 */
package unnamed;

public class ResultCallbackAdapter implements HttpResponseListener {
    private RetrievalCallback callback;
    private int requestCode;

    public ResultCallbackAdapter(RetrievalCallback callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(String url, byte[] data) {
        if(!ResponseDispatcherFactory.getInstance().getResponseDispatcher().dispatch(this.callback, data, this.requestCode)) {
            this.callback.onTimeout();
        }

    }

    @Override
    public void onError(int errorcode) {
        this.callback.onError(errorcode);
    }
}
