/*
 * Decides whether a failed HTTP request is sent again, and logs each decision. Past the attempt
 * limit nothing is retried. A missing response or a socket timeout is retried, and an SSL
 * handshake failure is not. Any other IOException is retried only when the request carries no
 * entity body.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryHandler extends DefaultHttpRequestRetryHandler {

    public RetryHandler(int count, boolean idem) {
        super(count, idem);
    }

    /**
     * Example: a SocketTimeoutException on count 3 returns true, while on count 4 the limit check
     * comes first and returns false whatever the exception.
     */
    public boolean retryRequest(IOException exception, int executionCount, HttpContext ctx) {
        LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("################## retry count: " + executionCount);
        boolean result = false;

        //condición de salida: ya se intentó 3 veces
        if(executionCount >= 4) {
            LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("retry ended");
        } else if(exception instanceof NoHttpResponseException) {
            LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("NoHttpResponseException exception");
            result = true;
        } else if(exception instanceof SSLHandshakeException) {
            LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("SSLHandshakeException exception");
        } else if(exception instanceof SocketTimeoutException) {
            LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("java.net.SocketTimeoutException exception");
            result = true;
        } else {
            // Reads the request from the context attribute http.request; a GET has no entity and
            // is resent, while a POST with a body is not.
            HttpRequest request = (HttpRequest)ctx.getAttribute("http.request");
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if(idempotent) {
                LoggerFactory.getInstance().getLogger(ContextFactory.getInstance().createContext()).warn("idempotent exception");
                result = true;
            }
        }


        return result;
    }
}
