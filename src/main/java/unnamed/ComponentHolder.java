/*
 * Supplies an HttpClient by creating a single RetryScheduler on the first request and returning
 * that same instance on every later call.
 */
package unnamed;

public class ComponentHolder extends HttpClientFactory {
    private RetryScheduler component;

    @Override
    public HttpClient createHttpClient() {
        if (null == component) {
            component = new RetryScheduler();
        }
        return component;
    }
}
