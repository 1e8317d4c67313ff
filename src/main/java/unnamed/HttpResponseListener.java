/*
 * Receives a finished request's URL and raw bytes, or an error code.
 */
package unnamed;

public interface HttpResponseListener {

    void onResponse(String url, byte[] data);
    void onError(int errorCode);

}
