/*
 * Sends JSON requests to the cloud over HttpURLConnection and returns the response body as a
 * string. call blocks the calling thread and turns each failure it handles into a MOCAException:
 * no active network, an HTTP status of 400 or more, or an IOException. callAsync runs call on one
 * shared background thread and posts the outcome to the callback on the main looper. Each request
 * takes its credentials from the LibContext configuration, so it needs an initialised SDK context.
 */
package com.dortaro.moca.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCACallback;
import com.dortaro.moca.MOCAException;

import net.norlanex.mwc15.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the MOCA cloud REST API (base URL: the moca_cloud_url setting). Every request carries
 * the app key and secret of the configuration as Basic credentials.
 */
public final class Cloud {

    /**
     * A single worker thread shared by every caller, so asynchronous requests run one at a time in
     * the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Cloud() {
    }

    /**
     * Runs the request on the calling thread and returns the response body.
     */
    public static String call(MOCA.LibContext context, String method, String path, JSONObject body) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Checking connectivity first makes an offline call fail at once with NoInternetConnection
        // instead of waiting out the 15 s connect timeout.
        if (network == null || !network.isConnected()) {
            throw new MOCAException(MOCAException.ErrorCode.NoInternetConnection, "No internet connection");
        }
        HttpURLConnection conn = null;
        try {
            // The path is appended as given, with no separator added; MOCAUser passes "users/"
            // plus the URI-encoded user id.
            URL url = new URL(context.getApplication().getString(R.string.moca_cloud_url) + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String credentials = context.getConfig().getAppKey() + ":" + context.getConfig().getAppSecret();
            // NO_WRAP keeps the Base64 text on one line, because a line break inside a header
            // value would break the Authorization header.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // 500 and up maps to HTTPServerError and 400 to 499 to HTTPClientError, so 404 gives a
            // client error and 503 a server error; other codes go on to read the body.
            if (status >= 400) {
                throw new MOCAException(status >= 500 ? MOCAException.ErrorCode.HTTPServerError : MOCAException.ErrorCode.HTTPClientError,
                        method + " " + path + " failed with HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, so the loop stops on any result that is
            // not positive.
            while ((n = in.read(buffer)) > 0) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (IOException e) {
            // call throws this without declaring it, so MOCAException is unchecked; the exceptions
            // thrown above are not IOExceptions and pass through unwrapped.
            throw new MOCAException(MOCAException.ErrorCode.HTTPError, method + " " + path + " failed", e);
        } finally {
            if (conn != null) {
                // Runs on every path, success or exception.
                conn.disconnect();
            }
        }
    }

    /**
     * Runs the request in the background and reports to the callback on the main thread.
     */
    public static void callAsync(final MOCA.LibContext context, final String method, final String path,
                                 final JSONObject body, final MOCACallback<String> callback) {
        // The handler is bound to the main looper whatever thread calls, so both callbacks always
        // run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = call(context, method, path, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final MOCAException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(e);
                        }
                    });
                }
            }
        });
    }
}
