/*
 * Provides the token store as one SessionStore, created on first call with an HTTP client from
 * HttpClientFactory and reused afterwards.
 */
package unnamed;

final class SessionStorageProvider extends StorageProvider {
    
    private SessionStore sessionStore;
    
    @Override
    public final TokenStore getStorage() {
        
        if (sessionStore == null) {
            sessionStore = new SessionStore(HttpClientFactory.getInstance().createHttpClient());
        }
        return sessionStore;
    }
}
