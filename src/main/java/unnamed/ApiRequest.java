/*
 * Describes one web-service call and renders it for the HTTP client. The constructor fixes the
 * method, path and flags and fills the standard headers from the token store and app settings.
 * addParam collects parameters, and getUrl and getBody render them: GET parameters go into the
 * query string, and all others go into a UTF-8 body.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

    private String path;
    private Object context;
    private HttpMethod method;
    private Map<String, String> headers= new HashMap<>();
    private Map<String, Object> params= new HashMap<>();
    private boolean authenticated;
    private boolean secure;
    private String tag;
    private int timeout;

    public ApiRequest(Object ctx, String path, HttpMethod method, boolean authenticated, boolean secure, String tag, int timeout) {
        this.context = ctx;
        this.method = method;
        this.authenticated = authenticated;
        this.path = path;
        this.secure = secure;
        this.tag = tag;
        this.timeout = timeout;
        // The session header goes only on authenticated requests; a missing token is sent as an
        // empty value rather than left out.
        if(authenticated) {
            String sessionId = StorageProvider.getInstance().getStorage().getToken();
            this.headers.put("X-ALP-UID", sessionId == null ? "" : sessionId);
        }

        this.headers.put("X-ALP-LANG", AppConfig.getInstance().getLanguage());
        this.headers.put("X-ALP-AAK", AppConfig.getInstance().getAakKey());

    }

    public ApiRequest(Object ctx, String path, HttpMethod method, boolean authenticated, boolean secure) {
        this(ctx, path, method, authenticated, secure, null, 0);
    }

    public ApiRequest(Object ctx, String path, HttpMethod method, boolean authenticated) {
        this(ctx, path, method, authenticated, false, null, 0);
    }


    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        // a BASE_URL setting that names its own scheme (the local server) is taken as given
        boolean ownScheme = AppConfig.getInstance().getHost().contains("://");
        if(!ownScheme && !this.secure && !this.authenticated && this.method == HttpMethod.GET) {
            builder.append("http://");
        } else if(!ownScheme) {
            builder.append("https://");
        }

        builder.append(AppConfig.getInstance().getHost());
        builder.append("/" + this.path);

        // At least one parameter is needed, so an empty map adds no trailing question mark.
        if(this.method == HttpMethod.GET && this.params != null && this.params.size() > 0) {
            builder.append('?');
            builder.append(Serializer.getInstance().serialize(this.params, this.method));
        }

        return builder.toString();
    }

    /**
     * Returns the live map, so a caller's changes alter this request's headers.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void addParam(String name, Object val) {
        this.params.put(name, val);
    }

    public byte[] getBody() {
        byte[] body=null;
        // GET always yields null; for other methods the body is null only if the UTF-8 conversion
        // throws.
        if(this.method != HttpMethod.GET) {
            String param_str = Serializer.getInstance().serialize(this.params, this.method);
            try {
                body = param_str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    public HttpMethod getMethod() {
        return method;
    }

}
