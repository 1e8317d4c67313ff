/*
 * Loads the proximity data. updateAndReturnLatestData fetches it asynchronously from the cloud,
 * parses it, stores the raw text in a file in the app's private files directory, and hands the
 * parsed data to the callback. getLocalData reads that file back and parses it again, for use when
 * no fresh copy is available.
 */
package com.dortaro.moca.proximity;

import android.app.Application;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCACallback;
import com.dortaro.moca.MOCAException;
import com.dortaro.moca.core.Cloud;
import com.dortaro.moca.utils.MLog;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the proximity data from the cloud and keeps the last good copy in a local cache file.
 */
public class ProximityClient {

    private static final String CACHE_FILE = "moca_proximity.json";

    private final File _cache;

    public ProximityClient(Application application) {
        _cache = new File(application.getFilesDir(), CACHE_FILE);
    }

    public void updateAndReturnLatestData(final MOCACallback<ProximityData> callback) {
        MOCA.LibContext context = MOCA.getLibContext();
        if (context == null) {
            // Without a library context the callback fails at once, and no request is made.
            callback.failure(new MOCAException(MOCAException.ErrorCode.InitException, "MOCA SDK is not initialized"));
            return;
        }
        Cloud.callAsync(context, "GET", "proximity", null, new MOCACallback<String>() {
            @Override
            public void success(String json) {
                ProximityData data;
                try {
                    // Parsing happens before caching, so JSON that does not parse never overwrites
                    // the last good copy.
                    data = new ProximityData(json);
                } catch (JSONException e) {
                    callback.failure(new MOCAException(MOCAException.ErrorCode.InvalidJSON, "Invalid proximity data", e));
                    return;
                }
                // The cache is written before success is reported. A write error is only logged
                // and does not stop the success call.
                writeCache(json);
                callback.success(data);
            }

            @Override
            public void failure(MOCAException error) {
                // Network failures pass through unchanged, and the cache is left untouched.
                callback.failure(error);
            }
        });
    }

    /**
     * The cached data, or null when there is none (or it cannot be read).
     */
    public ProximityData getLocalData() {
        if (!_cache.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(_cache);
            // The buffer is sized from the file length, and the loop keeps reading because one
            // read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) _cache.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A negative count means the file ended before its reported length, for example if
                // it shrank while being read.
                if (n < 0) {
                    in.close();
                    throw new IOException("Unexpected end of cached proximity data");
                }
                read += n;
            }
            in.close();
            // Decoded as UTF-8 to match the encoding used by writeCache.
            return new ProximityData(new String(bytes, "UTF-8"));
        } catch (IOException | JSONException e) {
            // Read and parse errors both give null, the same as having no cache.
            MLog.e("Cannot read cached proximity data", e);
            return null;
        }
    }

    private void writeCache(String json) {
        try {
            // Opening the stream truncates any existing cache file, so the new text replaces the
            // old one entirely.
            FileOutputStream out = new FileOutputStream(_cache);
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            MLog.e("Cannot cache proximity data", e);
        }
    }
}
