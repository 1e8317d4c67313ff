package net.norlanex.mwc15.utils.bonaparams;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.KeyStore;

import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.systeminfo.GetSystemInfo;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bona params formats.
 */
public class CreateParams {
    /**
     * Creates the device metadata object for the current device to send to Bona
     *
     * @return The device metadata
     */
    public static JSONObject createDeviceMetadataObject(Context context) {
        // putOpt skips null values, so a null device id or IP leaves that key out instead of
        // storing null.
        JSONObject deviceMetadata = new JSONObject();
        try {
            deviceMetadata.putOpt("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
            deviceMetadata.putOpt("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            deviceMetadata.putOpt("appVersion", GetSystemInfo.getAppVersion(context));
            deviceMetadata.putOpt("deviceType", GetSystemInfo.getDeviceType(context));
            deviceMetadata.putOpt("operatingSystem", GetSystemInfo.getAndroidVersion(context));
            deviceMetadata.putOpt("ip", GetSystemInfo.getLocalIpAddress());
        } catch (JSONException e) {
            // A JSONException keeps the keys added so far, and the partial object is still
            // returned.
            e.printStackTrace();
        }

        return deviceMetadata;
    }

    /**
     * Builds an SSL socket factory over the platform's default trust store and host name verification.
     * @return sslSOcketFactoy
     */
    public static SSLSocketFactory getSSL() {
        SSLSocketFactory sf = null;
        try {
            // A null key store selects the platform's default trust store.
            sf = new SSLSocketFactory((KeyStore) null);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            // On any failure this method returns null, so callers must handle a null factory.
            Log.d("Exception cert", e.getMessage());
        }
        return sf;
    }
}
