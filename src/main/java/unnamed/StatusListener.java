/*
 * Receives success, failure and loading-indicator signals from an operation.
 */
package unnamed;

public interface StatusListener {

    public abstract void onSuccess();
    public abstract void onFailure();
    public abstract void toggleLoading();
    public abstract void hideLoading();
    
}
