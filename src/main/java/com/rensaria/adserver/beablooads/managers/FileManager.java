package com.rensaria.adserver.beablooads.managers;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>
 * File manager class that allows you to get and save the resources to persist on device storage.
 * Commonly resources will be jpg images
 * </p>
 */
public class FileManager {
    /**
     * Class constants
     */
    private final String TAG = "FileManager.class";
    Context context;

    /**
     * Constructor for FileManager
     *
     * @param context
     *            Is the context of the native app
     */
    public FileManager(Context context) {
        this.context = context;
    }

    // PUBLIC METHODS
    /**
     * Save an image to disk
     *
     * @param urlImage
     *            The String url for the image to download
     * @param uniqueName
     *            The String name to asign to the local file stored
     * @return 0 on success, a negative error code otherwise
     */
    public int saveImageToDisk(String urlImage, String uniqueName) {
        // Callers treat any negative value as failure.
        int error = 0; // 0-OK, -1-FileNotFoundException, -2-Malformed URL, -3-cannot read URL
        FileOutputStream outStream = null;
        InputStream is = null;
        File imageFile = getDiskFile(uniqueName);
        try {
            // The file is created or truncated before the download starts, so a failed download
            // leaves an empty or partial file under this name.
            outStream = new FileOutputStream(imageFile);

            URL aURL;
            aURL = new URL(urlImage);
            URLConnection conn = aURL.openConnection();
            is = conn.getInputStream();
            byte[] buffer = new byte[8192]; // that's how much we want to read at a time. adjust as needed.
            int bytesRead;

            bytesRead = is.read(buffer);
            while (bytesRead != -1) {
                outStream.write(buffer, 0, bytesRead);
                bytesRead = is.read(buffer);
            }
            is.close();

            outStream.close();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is an IOException, so this catch must stay above the
            // IOException one. A URL answering with a missing resource can also throw it, giving
            // -1.
            error = -1;
        } catch (MalformedURLException e1) {
            error = -2;
        } catch (IOException e2) {
            error = -3;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (outStream != null) {
                try {
                    // Closing again after the close in the try is harmless; it matters only when
                    // an exception skipped that close.
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
        return error;
    }

    /**
     * Opens the local file stored for the uniqueName name
     *
     * @param uniqueName
     *            The String name to the local file stored
     * @return Th stream of the image downloaded
     */
    public InputStream getImageFromDisk(String uniqueName) {
        File bitmapFile = getDiskFile(uniqueName);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(bitmapFile);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "File does not exists");
        }
        // Null when no file exists under the name.
        return inputStream;
    }

    /**
     * Delete all the files with the uniquename String .
     *
     * @param uniqueName
     *            The String name to delete the local file stored
     */
    public void deleteAllOfflineImages(final String uniqueName) {
        File myDir = new File(getDirectoryName());
        try {
            if (myDir != null) {
                // listFiles gives null when the folder is missing. The exception that follows is
                // caught, so nothing is deleted. Any file whose name merely contains the text is
                // removed.
                for (File f : myDir.listFiles()) {
                    if (f != null && f.getName().contains(uniqueName)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    // PRIVATE METHODS

    /**
     * Returns the disk file for the uniqueName name
     *
     * @param uniqueName
     *            The String name to the local file stored
     * @return the disk file for the uniqueName name
     */
    private File getDiskFile(String uniqueName) {
        File myDir = new File(getDirectoryName());
        // Creating the folder here lets a FileOutputStream on the returned file open on first use.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File f = new File(getDirectoryName() + File.separator + uniqueName);
        return f;
    }

    /**
     * Returns the name for the base folder to allocate the image resources
     *
     * @return String with the file name
     */
    private String getDirectoryName() {
        // Lies inside the app's private files folder, so the images go when the app's data is
        // cleared.
        return context.getFilesDir() + File.separator + "offline/ExampleMobileAdSDK";
    }

}
