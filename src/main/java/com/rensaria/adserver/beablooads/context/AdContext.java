package com.rensaria.adserver.beablooads.context;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that initialize and represents the context object and then shows the acquired data
 */
public class AdContext {

    /**
     * Tag for LogCat
     */
    private final String TAG = "AdContext.class";
    /**
     * Value for mode test, if it is true
     */
    private final String TRUE = "true";
    /**
     * Value for mode test, if it is false
     */
    private final String FALSE = "false";
    /**
     * Prefix name of platform
     */
    private final String ANDROID_OS = "Android";

    // JSON KEYS
    /**
     * Json key for device
     */
    private final String DEVICE = "device";
    /**
     * Json key for os
     */
    private final String OS = "os";
    /**
     * Json key for mac
     */
    private final String MAC = "mac";
    /**
     * Json key for advertisingId
     */
    private final String ADVERTISING_ID = "advertisingId";
    /**
     * Json key for idForVendor
     */
    private final String ID_FOR_VENDOR = "idForVendor";
    /**
     * Json key for testMode
     */
    private final String TEST_MODE = "testMode";
    /**
     * Json key for sponsoredBy
     */
    private final String SPONSORED_BY = "sponsoredBy";
    /**
     * Json key for language
     */
    private final String LANGUAGE = "language";

    // JSON VALUES
    HashMap<String, String> map = new HashMap<String, String>();

    // CONSTRUCTORS

    /**
     * Constructor to set all the data to initialize the context
     *
     * @param context Is the context of the native app
     */
    public AdContext(final Context context) {
        // Advertising ID
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The lookup runs on its own thread because the Play services call may not run
                    // on the main thread. Until it finishes, toJson has no advertisingId key.
                    setAdvertisingId(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                } catch (Exception e) {
                    Log.w(TAG, "AdvertisingId not available");
                } catch (NoClassDefFoundError e2) {
                    Log.w(TAG, "*** The App does not include the API google-play-services.jar ***");
                }

            }
        }).start();
        // Device
        setDevice(Build.BRAND + " - " + Build.MODEL);

        // OS
        setOs(ANDROID_OS + " " + Build.VERSION.RELEASE);
        // Mac
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // The MAC is read once, at construction, and stored exactly as the platform returns it,
        // including null.
        setMac(wifiInf.getMacAddress());

        // idForVendor
        setIdForVendor(Build.MANUFACTURER);

        // Language
        setLanguage(Locale.getDefault().getLanguage());

        // TestMode
        setTestMode(false);
    }

    // SET ATTRIBUTES
    private synchronized void setDevice(String string) {
        map.put(DEVICE, string);
    }
    private synchronized void setOs(String string) {
        map.put(OS, string);
    }
    private synchronized void setMac(String string) {
        map.put(MAC, string);
    }
    private synchronized void setAdvertisingId(String string) {
        map.put(ADVERTISING_ID, string);
    }
    private synchronized void setIdForVendor(String string) {
        map.put(ID_FOR_VENDOR, string);
    }
    public synchronized void setLanguage(String string) {
        map.put(LANGUAGE, string);
    }

    /**
     * testMode is stored as the text "true" or "false", so the JSON carries a string, not a
     * boolean.
     */
    public synchronized void setTestMode(boolean test) {
        if (test) {
            map.put(TEST_MODE, TRUE);
        } else {
            map.put(TEST_MODE, FALSE);
        }

    }

    /**
     * Every value goes out as a string, in HashMap order rather than the order set. An entry that
     * fails is logged and skipped, and the rest are still written.
     */
    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        Set<Entry<String, String>> entries = map.entrySet();
        for (Entry<String, String> entry : entries) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Log.w(TAG, "Incorrect json");
            }
        }

        return json;
    }

}
