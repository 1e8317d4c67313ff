package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Installs the map bundled with the app (assets/vgmap/) into the app's files and stores the path
 * of its configuration file under "vg_config_xml" in the preferences named by the "preferenceID"
 * extra. Tells the map screen through the local broadcast "messageInstalled" (extra "extraResult").
 */
public class InstallIntentService extends IntentService {

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    public static final String EMBEDDED_MAP = "vgmap";
    public static final String CONFIGURATION_FILE = "vg_config.xml";

    public InstallIntentService() {
        super("InstallIntentService");
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        int lResult = FAIL;
        try {
            File lMapDirectory = new File(getFilesDir(), EMBEDDED_MAP);
            for (String lName : getAssets().list(EMBEDDED_MAP)) {
                InputStream lIn = getAssets().open(EMBEDDED_MAP + "/" + lName);
                FileUtils.copyInputStreamToFile(lIn, new File(lMapDirectory, lName));
            }
            File lConfiguration = new File(lMapDirectory, CONFIGURATION_FILE);
            if (lConfiguration.isFile()) {
                getSharedPreferences(pIntent.getStringExtra("preferenceID"), MODE_PRIVATE).edit()
                        .putString("vg_config_xml", lConfiguration.getPath()).commit();
                lResult = SUCCESS;
            }
        } catch (Exception e) {
            Log.e("Vg", "Installing the embedded map", e);
        }
        Intent lIntent = new Intent("messageInstalled");
        lIntent.putExtra("extraResult", lResult);
        LocalBroadcastManager.getInstance(this).sendBroadcast(lIntent);
    }
}
