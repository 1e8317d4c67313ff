/*
 * Creates one DefaultHttpClient on the first call and returns that same instance afterwards; if
 * construction throws, null is returned and the next call tries again.
 */
package unnamed;

//conexión a webservice (acceso a red)
public class DefaultHttpClientFactory extends HttpClientFactory
{
    private DefaultHttpClient httpClient;

    public DefaultHttpClientFactory() {
    }

    @Override
    public DefaultHttpClient createHttpClient() {
        if(this.httpClient == null) {
            try
            {
                this.httpClient = new DefaultHttpClient();
            }catch(Exception e)
            {
            }
        }
        return this.httpClient;
    }
}
