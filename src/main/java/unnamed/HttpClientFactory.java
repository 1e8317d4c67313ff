/*
 * Holds the shared HttpClient factory used by Checkout; getInstance returns null until setInstance
 * is called.
 */
package unnamed;

public abstract class HttpClientFactory {

    private static HttpClientFactory instance;

    public HttpClientFactory() {
    }

    public abstract HttpClient createHttpClient();

    public static HttpClientFactory getInstance() {
        return instance;
    }

    public static void setInstance(HttpClientFactory fact) {
        instance = fact;
    }

}
