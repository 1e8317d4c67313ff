/*
 * Keeps the session token in memory; hasToken is true once a non-null token is set. The client
 * field is static, so each new instance replaces it for all instances.
 */
package unnamed;

public class SessionStore implements TokenStore {

    private static HttpClient httpClient;
    private String token = null;
    public UserAccount account = null;
    public UserSettings settings = null;

    public SessionStore(HttpClient client) {
        httpClient=client;
    }

    @Override
    public boolean hasToken() {
        return token != null;
    }

    @Override
    public String getToken()
    {
        return token;
    }

    @Override
    public void setToken(String tk)
    {
        token=tk;
    }


}
