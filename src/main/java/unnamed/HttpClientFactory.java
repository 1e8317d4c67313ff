package unnamed;

public abstract class HttpClientFactory {

    private static HttpClientFactory s;

    public HttpClientFactory() {
    }

    public abstract HttpClient createHttpClient();

    public static HttpClientFactory getInstance() {
        return s;
    }

    public static void setInstance(HttpClientFactory fact) {
        s = fact;
    }

}
