/*
 * Listener for a retrieval that can end with an error code, with the service unavailable, or with
 * a timeout.
 */
package unnamed;

public interface RetrievalCallback {
    void onError(int errorCode);
    void onUnavailable();
    void onTimeout();
}
