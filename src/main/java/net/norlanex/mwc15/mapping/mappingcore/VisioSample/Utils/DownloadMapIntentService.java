/*
 * Runs one download per intent on the IntentService worker thread: it opens the URL from the
 * extras with HTTP Basic authentication, copies the body into the file at the path extra when the
 * server answers 200, then broadcasts the outcome. The result extra starts as FAIL and becomes
 * SUCCESS only after the copy completes, so refusals and exceptions both report FAIL. The method
 * extra is echoed back so one receiver can tell a list request from a bundle download.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of the remote map server (the map list, or a map bundle) with the server's
 * credentials into a local file, and tells the map screen through the local broadcast
 * "messageDownloaded": the method ("methodList" or "methodDownload"), the result, and the name and
 * path of the downloaded file.
 */
public class DownloadMapIntentService extends IntentService {

    /**
     * Values of the "extraResult" extra; UnzipIntentService reports with the same two values.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    public static final String METHOD_LIST = "methodList";
    public static final String METHOD_DOWNLOAD = "methodDownload";

    public static final String EXTRA_METHOD = "extraMethod";
    public static final String EXTRA_URL = "com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadURL";
    public static final String EXTRA_USERNAME = "com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadUsername";
    public static final String EXTRA_PASSWORD = "com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPassword";
    public static final String EXTRA_DOWNLOAD_FILENAME = "com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadFilename";
    public static final String EXTRA_DOWNLOAD_PATH = "com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPath";

    public DownloadMapIntentService() {
        super("DownloadMapIntentService");
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        // The path extra must be present: a null path makes the File constructor throw here,
        // outside the try, and then no broadcast is sent.
        File lFile = new File(pIntent.getStringExtra(EXTRA_DOWNLOAD_PATH));
        Intent lResult = new Intent("messageDownloaded");
        lResult.putExtra(EXTRA_METHOD, pIntent.getStringExtra(EXTRA_METHOD));
        lResult.putExtra("extraResult", FAIL);
        try {
            HttpURLConnection lConnection = (HttpURLConnection) new URL(pIntent.getStringExtra(EXTRA_URL)).openConnection();
            // Ten seconds to connect and thirty seconds per read; a timeout throws and is reported
            // as FAIL.
            lConnection.setConnectTimeout(10000);
            lConnection.setReadTimeout(30000);
            String lUserpass = pIntent.getStringExtra(EXTRA_USERNAME) + ":" + pIntent.getStringExtra(EXTRA_PASSWORD);
            // Joined as "user:password", UTF-8 encoded, then Base64 encoded with NO_WRAP so the
            // header holds no line break; "a" and "b" give "Basic YTpi". A missing extra becomes
            // the text "null" through string concatenation.
            lConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(lUserpass.getBytes("UTF-8"), Base64.NO_WRAP));
            if (lConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Overwrites any existing file at the path; the name and path extras are added
                // only on success.
                FileUtils.copyInputStreamToFile(lConnection.getInputStream(), lFile);
                lResult.putExtra("extraResult", SUCCESS);
                lResult.putExtra(EXTRA_DOWNLOAD_FILENAME, lFile.getName());
                lResult.putExtra(EXTRA_DOWNLOAD_PATH, lFile.getPath());
            } else {
                Log.e("Vg", "Download refused: " + lConnection.getResponseCode());
            }
        } catch (Exception e) {
            Log.e("Vg", "Download failed", e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(lResult);
    }
}
