/*
 * The Apache client is built on the first getInstance call and the same instance goes to every
 * later caller; synchronization keeps two first callers from building two clients.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The engine's HTTP transport: one shared Apache client (retries through RetryHandler) and the
 * network check made before each request.
 */
public final class HttpEngineFactory {

    private static DefaultHttpClient client;

    private HttpEngineFactory() {
    }

    public static synchronized DefaultHttpClient getInstance() {
        if (client == null) {
            // The pooling connection manager lets the one client serve requests from several
            // threads at once.
            client = new DefaultHttpClient(new PoolingClientConnectionManager());
            client.setHttpRequestRetryHandler(new RetryHandler(3, true));
        }
        return client;
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network both count as unavailable.
        return info != null && info.isConnected();
    }
}
