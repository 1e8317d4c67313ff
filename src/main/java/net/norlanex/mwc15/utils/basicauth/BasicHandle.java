/*
 * Builds the Basic Authorization value once from the user and password and adds it to each AQuery
 * request, whichever HTTP client carries it. The account always counts as authenticated and never
 * expires, so AQuery has no reason to call auth or reauth.
 */
package net.norlanex.mwc15.utils.basicauth;

import android.util.Base64;

import com.androidquery.auth.AccountHandle;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.apache.http.HttpRequest;

import java.net.HttpURLConnection;

/**
 * HTTP Basic authentication for AQuery calls: every request carries the user and password.
 */
public class BasicHandle extends AccountHandle {

    private final String header;

    public BasicHandle(String user, String password) {
        // The credentials are joined as "user:password" and Base64-encoded using the platform's
        // default charset. NO_WRAP keeps the encoded value on one line, as a header value needs.
        header = "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public boolean authenticated() {
        return true;
    }

    @Override
    protected void auth() {
    }

    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return false;
    }

    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        return false;
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpRequest request) {
        request.addHeader("Authorization", header);
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", header);
    }
}
