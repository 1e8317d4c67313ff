/*
 * Inspects the device's network state through the system ConnectivityManager and NFC services, and
 * asks the server whether the installed app version must change. The connectivity checks return
 * plain values: a type code, a subtype name, a boolean, or a reachability result that actually
 * opens an HTTP connection to a known host. checkAppVersion reads the package version name and
 * passes it to a private method that appends it to the configured check URL and sends an
 * authenticated request, whose reply is handled by CheckAppVersionCallback. No state is kept
 * between calls; each method uses only the Context it is given.
 */
package net.norlanex.mwc15.utils.commonutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.util.Log;

import com.androidquery.AQuery;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.connectionutils.callbacks.CheckAppVersionCallback;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;

import org.json.JSONObject;

/**
 * Utilities related with the internet connection state.
 */
public class ConnectionUtils {
    /**
     * Returns the active connection type.
     *
     * @return The connection type.
     */
    public static int onLineType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, info is null and this call throws; the exception is caught
            // and the method returns -1.
            if (info.isConnected()) {
                // Codes: 1 for Wi-Fi, 0 for mobile data; any other connected type falls through to
                // -1.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the active network's subtype name, or an empty string when there is no manager or no
     * active network.
     */
    public static String checkActiveNetworkState(Context context) {
        String result = "";
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null)
        {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                result = mNetworkInfo.getSubtypeName();
            }
        }
        return result;
    }
    /**
     * Check if the device has internet connectivity.
     *
     * @return If there is connectivity.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the active network connection and tries to reach a known host.
     *
     * @return If it is connected to the internet or not.
     */
    public static boolean hasActiveInternetConnection(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The HTTP probe runs only when the system reports a connected network; its blocking
        // connect must run off the Android main thread.
        if (netInfo != null && netInfo.isConnected()) {
            HttpURLConnection urlc = null;
            try {
                URL url = new URL("http://www.google.com");
                urlc = (HttpURLConnection) url.openConnection();
                // Connect timeout is 3000 ms; only HTTP 200 counts as reachable, so a redirect or
                // any other code gives false.
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (MalformedURLException e) {
                Log.e("InternetConnection", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("InternetConnection", e.toString());
                e.printStackTrace();
            } finally {
                // The connection is released on every path, including right after the early return
                // of true.
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
        }
        try {
            // Every false result comes after a one-second pause, while a true result returns at
            // once.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void checkAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.d("CHECKVERSION", "current version:" + pInfo.versionName);
            checkVersionMustBeUpdated(pInfo.versionName, context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void checkVersionMustBeUpdated(String version, Context context) {
        String SERVER_URL = context.getString(R.string.URL_BASE) +
                context.getString(R.string.SERVER_CHECKVERSION_URL);
        try {
            Log.d("CHECKVERSION", "check version:" + version);
            AQuery aq = new AQuery(context);
            // The version name is appended directly to base URL plus check path, so version "2.1"
            // makes the request end in "2.1".
            String url = SERVER_URL+version;
            // The request carries basic-auth credentials from string resources and completes
            // asynchronously in CheckAppVersionCallback; this method returns before any reply
            // arrives.
            aq.auth(new BasicHandle(context.getResources().getString(R.string.USER),
                    context.getResources().getString(R.string.PASSWORD)))
                    .ajax(url, JSONObject.class, new CheckAppVersionCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows  nfc information
     */
    public static NFC_STATUS checkNfcStatus(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // A device without NFC hardware yields a null adapter, reported as UNAVAILABLE.
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter == null) {
            return NFC_STATUS.UNAVAILABLE;
        } else if (adapter.isEnabled()) {
            return NFC_STATUS.ENABLED;
        } else if (!adapter.isEnabled()) {
            return NFC_STATUS.DISABLED;
        } else {
            return NFC_STATUS.UNKNOWN;
        }
    }

    public enum NFC_STATUS {
        UNAVAILABLE, ENABLED, DISABLED, UNKNOWN;
    }
}
