package unnamed;

//conexión a webservice (acceso a red)
public class DefaultHttpClientFactory extends HttpClientFactory
{
    private DefaultHttpClient2 httpClient;

    public DefaultHttpClientFactory() {
    }

    @Override
    public DefaultHttpClient2 createHttpClient() {
        if(this.httpClient == null) {
            try
            {
                this.httpClient = new DefaultHttpClient2();
            }catch(Exception e)
            {
            }
        }
        return this.httpClient;
    }
}
