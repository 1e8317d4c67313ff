package com.rensaria.adserver.beablooads.managers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Cache of the online ads' images, one file per key in the app's cache folder.
 * </p>
 */
public class CacheManager {

    private File directory;

    public CacheManager(Context context) {
        directory = new File(context.getCacheDir(), "rensaria");
    }

    /**
     * Opens the image kept under the key
     *
     * @return The stream of the image, or null when none is cached
     */
    public InputStream getBitmap(String key) {
        try {
            return new FileInputStream(new File(directory, key));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the stream under the key and closes it. A failed copy leaves nothing under the key.
     */
    public void put(String key, InputStream inputStream) throws IOException {
        directory.mkdirs();
        File part = new File(directory, key + ".part");
        FileOutputStream outStream = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
        } finally {
            outStream.close();
            inputStream.close();
        }
        if (!part.renameTo(new File(directory, key))) {
            throw new IOException("Cannot store " + key);
        }
    }
}
