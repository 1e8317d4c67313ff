/*
 * Contract for checking, saving and reading a single token string.
 */
package unnamed;

public interface TokenStore {

    boolean hasToken();

    void setToken(String token);

    String getToken();
}
