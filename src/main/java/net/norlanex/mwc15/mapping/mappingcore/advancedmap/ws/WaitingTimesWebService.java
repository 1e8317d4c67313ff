/*
 * Fetches the body of an HTTP or HTTPS GET as a string with Basic authentication, through one
 * Apache HttpClient built once per instance. The constructor registers plain and SSL socket
 * schemes on a thread-safe connection manager and sets 10-second connect and read timeouts.
 * getStringFromUrl reuses that client for each request and reads the user and password from the
 * app's string resources through the given Context. Only a 200 response with an entity yields
 * text; any other status, or a 200 without an entity, is thrown as an Exception.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.ws;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import net.norlanex.mwc15.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WaitingTimesWebService{

    /**
     * Shared by every call on this instance; the thread-safe connection manager lets several
     * threads execute requests through it at once.
     */
    protected HttpClient client;

    public WaitingTimesWebService() {
        // --------------------------------------------------------------------
        // Conexiones Concurrentes URI.
        // --------------------------------------------------------------------
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", getSSL(), 443));

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(new BasicHttpParams(), schemeRegistry);
        client = new DefaultHttpClient(cm, new BasicHttpParams());


        // --------------------------------------------------------------------
        // TimeOutGet!
        // --------------------------------------------------------------------
        HttpParams httpParameters = client.getParams();
        // Fijamos tiempo de establecimiento de la conexion.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        // Fijamos tiempo de espera de datos.
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    }

    /**
     * Returns the library's default SSL socket factory with browser-compatible hostname checking;
     * on an exception it logs and returns null, and the constructor passes that result on to the
     * https scheme.
     */
    public static SSLSocketFactory getSSL() {
        try {
            // Create a SSLSocketFactory
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // Set the Hostname Verifier
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return sf;
        } catch (Exception exc) {
            Log.d("Exception cert", exc.getMessage());
            return null;
        }
    }

    /**
     * getStringFromUrl
     *
     * @param context    Contexo
     * @param requestUrl Url de la petición
     * @throws Exception
     */
    public String getStringFromUrl(Context context, String requestUrl) throws Exception {
        // Url.
        HttpGet peticionGet = new HttpGet(requestUrl);
        peticionGet.setHeader("content-type", "application/json");
        try {
            // Credentials are joined as user:password and encoded with NO_WRAP, so the header
            // value holds no trailing line break.
            String userpass = context.getResources().getString(R.string.USER) + ":" + context.getResources().getString(R.string.PASSWORD);
            String basic = Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
            peticionGet.addHeader("Authorization", "Basic " + basic);
            // Ejecutamos el Get.
            HttpResponse response = client.execute(peticionGet); // Ejecutar
            // Analizamos el status de la petición.
            StatusLine statusLine = response.getStatusLine();
            // Obtenemos el codigo de respuesta.
            int statusCode = statusLine.getStatusCode();

            // Only 200 returns a value; every other code is thrown with the code in its message,
            // so a 404 gives "statusCode = 404".
            switch (statusCode) {
                case HttpStatus.SC_OK: {
                    // Cogemos la entidad.
                    HttpEntity responseEntity = response.getEntity();
                    // Si hay conexion pero no entity lanzamos una excepcion
                    if (responseEntity == null) {
                        throw new Exception("Entity was null");
                    }


                    // getContentLength is -1 when the length is not known, for example with a
                    // chunked response.
                    Log.d("HTTP", "Response content length: " + responseEntity.getContentLength());
                    // Reads the whole body into memory, decoding with the entity's declared
                    // charset or ISO-8859-1 when none is declared.
                    return EntityUtils.toString(responseEntity);
                }
                default: {
                    if (response.getEntity() != null) {
                        // Reading the body to its end lets the pooled connection go back to the
                        // manager before the throw.
                        response.getEntity().consumeContent();
                    }
                    throw new Exception("statusCode = " + statusCode);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
