/*
 * Routes raw response bytes to a callback by request code; the boolean tells ResultCallbackAdapter
 * whether to report a timeout.
 */
package unnamed;

public interface ResponseDispatcher {
    boolean dispatch(RetrievalCallback callback, byte[] data, int requestCode);
}
