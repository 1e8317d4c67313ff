/*
 * Loads the list of Poi objects in the background, stores the newest one in a static field that
 * getLastPois hands out, and reports progress through local broadcasts. Each request broadcasts
 * TASK_LOAD_WAITINGTIMES_STARTED, then reads the cached list and broadcasts FINISHED with
 * RESULT_OK if it got one. It then fetches a fresh list, downloads its icons and broadcasts
 * FINISHED again. A receiver can therefore get FINISHED twice per request, and a failed fetch
 * after a good cache read gives RESULT_OK followed by RESULT_ERROR.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;

public class LoadWaitingTimesIntentService extends IntentService {

    public static final String ICONS_CACHE_PATH = "icons" + "/";

    public static final String TASK_LOAD_WAITINGTIMES_STARTED = "es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_STARTED";
    public static final String TASK_LOAD_WAITINGTIMES_FINISHED = "es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_FINISHED";
    public static final String PARAM_DATA = "es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.PARAM_DATA";
    public static final String PARAM_SORT_BY_TIME = "es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.PARAM_SORT_BY_TIME";
    /**
     * Extra holding RESULT_OK or RESULT_ERROR in every broadcast sent by notifyTaskEnded.
     */
    public static final String PARAM_RESULT = "es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.PARAM_RESULT";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    // CACHE to avoid long waiting times when opening the screen
    private static List<Poi> lastPois = null;

    public LoadWaitingTimesIntentService(){
        super("LoadWaitingTimesIntentService");
    }


    /**
     * Null until a load stores a list, and null again after a cache read that returned null.
     */
    public static List<Poi> getLastPois() {
        return lastPois;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Sent before any loading so the screen can react at once; the result value here is always
        // RESULT_OK.
        notifyTaskEnded(TASK_LOAD_WAITINGTIMES_STARTED, RESULT_OK);

        try {
            // Assigned even when null, which clears any earlier list; an exception here leaves the
            // old list in place.
            lastPois = FrontController.getInstance().getWaitingTimesBO().getPoisFromCache(this);
            if (lastPois!=null) {
                notifyTaskEnded(TASK_LOAD_WAITINGTIMES_FINISHED, RESULT_OK);
            }
        } catch (Exception e) {
            Log.e("ERROR", "LoadWaitingTimesIntentService...getPoisFromCache()", e);
        }

        try {
            List<Poi> pois = FrontController.getInstance().getWaitingTimesBO().getPois(this);

            if (pois != null) {
                // Icons are fetched before lastPois is replaced, so the new list is published only
                // after every icon was tried. A failed download is only logged, while an exception
                // in this block, such as a null category, skips to RESULT_ERROR.
                File cacheDirectory = new File(getExternalCacheDir() + ICONS_CACHE_PATH);
                cacheDirectory.mkdirs();
                // Download all the icons
                for (Poi p : pois) {
                    downloadIcon(p.getPointOfInterest().getIcon());
                    downloadIcon(p.getPointOfInterest().getCategory().getIcon());
                    downloadIcon(p.getPointOfInterest().getType().getIcon());
                }

                lastPois = pois;
                notifyTaskEnded(TASK_LOAD_WAITINGTIMES_FINISHED, RESULT_OK);
                // Returning here keeps the error broadcast below for the null-list and exception
                // paths only.
                return;
            }
        } catch (Exception e) {
            // reported below as RESULT_ERROR
        }
        // no data loaded or exception happened
        notifyTaskEnded(TASK_LOAD_WAITINGTIMES_FINISHED, RESULT_ERROR);
    }



    private void notifyTaskEnded(String action, int result) {
        Log.i("BROADCAST","LoadWaitingTimesIntentService result: " + result);
        Intent intent = new Intent(action);
        intent.putExtra(PARAM_RESULT, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }



    /**
     * Saves the icon under icons/ using only the last segment of its path, so 'a/b/c.png' becomes
     * 'c.png', and two icons with the same last segment share one file. Null paths and files
     * already on disk are skipped, so each icon is downloaded once while the cache keeps it.
     */
    private void downloadIcon(String iconFullPath) {
        if (iconFullPath!=null){
            File remoteFile = new File(getExternalCacheDir() + ICONS_CACHE_PATH + iconFullPath);
            String fileName = remoteFile.getName();
            File localFile = new File(getExternalCacheDir() + ICONS_CACHE_PATH + fileName);
            if (!localFile.exists()){
                // download
                URL url;
                InputStream in = null;
                OutputStream fout = null;
                boolean complete = false;
                try {
                    url = new URL(iconFullPath);
                    in = (InputStream) url.getContent();
                    fout = new FileOutputStream(localFile);
                    byte[] bufferStream = new byte[1024];
                    int numRead;
                    while((numRead = in.read(bufferStream)) != -1){
                        fout.write(bufferStream, 0, numRead);
                    }
                    fout.close();
                    // Cleared so the finally block does not close the stream a second time.
                    fout = null;
                    complete = true;
                }
                catch (Exception e) {
                    Log.d("ERROR", "Downloading the icon of a WaitingTime", e);
                }
                finally {
                    if (in != null) {
                        try { in.close(); } catch (IOException e) { }
                    }
                    if (fout != null) {
                        try { fout.close(); } catch (IOException e) { }
                    }
                    // Removes a partly written file so the exists check does not skip it on the
                    // next run.
                    if (!complete) {
                        localFile.delete();
                    }
                }
            }
        }
    }

}
