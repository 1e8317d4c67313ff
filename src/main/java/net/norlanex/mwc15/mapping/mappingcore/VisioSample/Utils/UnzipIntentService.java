/*
 * Extracts every entry of the zip at the path extra into the location directory, creating
 * directories as needed, then broadcasts SUCCESS only if at least one entry was read and none
 * failed. Any exception, including an entry that resolves outside the location, stops extraction
 * and reports FAIL; entries written before it remain on disk.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded map bundle into the map's directory and tells the map screen through the
 * local broadcast "messageUnzipped" (extra "extraResult", DownloadMapIntentService.SUCCESS or FAIL).
 */
public class UnzipIntentService extends IntentService {

    public static final String EXTRA_UNZIP_PATH = "com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipPath";
    public static final String EXTRA_UNZIP_LOCATION = "com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipLocation";
    public static final String EXTRA_UNZIP_MESSAGE = "com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipMessage";

    public UnzipIntentService() {
        super("UnzipIntentService");
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        // A missing location extra makes this File constructor throw before the try, so nothing is
        // broadcast.
        File lLocation = new File(pIntent.getStringExtra(EXTRA_UNZIP_LOCATION));
        Log.i("Vg", pIntent.getStringExtra(EXTRA_UNZIP_MESSAGE) + " " + lLocation);
        int lResult = DownloadMapIntentService.FAIL;
        try {
            int lEntries = 0;
            // Opened inside the try, so a missing or unreadable archive is reported as FAIL.
            ZipInputStream lZip = new ZipInputStream(FileUtils.openInputStream(new File(pIntent.getStringExtra(EXTRA_UNZIP_PATH))));
            try {
                ZipEntry lEntry;
                while ((lEntry = lZip.getNextEntry()) != null) {
                    lEntries++;
                    File lFile = new File(lLocation, lEntry.getName());
                    String lBase = lLocation.getCanonicalPath();
                    String lTarget = lFile.getCanonicalPath();
                    // Canonical paths resolve ".." and links before the check; the added separator
                    // keeps a sibling such as /data/maps2 from passing for the base /data/maps.
                    if (!lTarget.equals(lBase) && !lTarget.startsWith(lBase + File.separator)) {
                        throw new java.io.IOException("Zip entry outside target directory: " + lEntry.getName());
                    }
                    if (lEntry.isDirectory()) {
                        FileUtils.forceMkdir(lFile);
                    } else {
                        // Parent directories are created because an archive may hold a file entry
                        // with no preceding directory entry.
                        FileUtils.forceMkdirParent(lFile);
                        // toByteArray reads the zip stream only to the end of the current entry,
                        // holding the whole entry in memory before it is written.
                        FileUtils.writeByteArrayToFile(lFile, org.apache.commons.io.IOUtils.toByteArray(lZip));
                    }
                }
            } finally {
                // Closed in finally so the file handle is released also when an entry throws.
                lZip.close();
            }
            // a file that holds no zip entry (not an archive, or an empty one) is no map
            if (lEntries > 0) {
                lResult = DownloadMapIntentService.SUCCESS;
            }
        } catch (Exception e) {
            Log.e("Vg", "Unzipping " + pIntent.getStringExtra(EXTRA_UNZIP_PATH), e);
        }
        Intent lIntent = new Intent("messageUnzipped");
        lIntent.putExtra("extraResult", lResult);
        LocalBroadcastManager.getInstance(this).sendBroadcast(lIntent);
    }
}
