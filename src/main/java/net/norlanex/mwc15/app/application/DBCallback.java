/*
 * Receives a downloaded SQLite database as raw bytes through an AQuery AjaxCallback and writes it
 * to database.db in the app's databases directory. The constructor prepares the request before it
 * runs. callback passes each non-null body with an acceptable status to saveDB, which creates the
 * directory if needed and overwrites the file.
 */
package net.norlanex.mwc15.app.application;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.norlanex.mwc15.utils.bonaparams.CreateParams;

public class DBCallback extends AjaxCallback<byte[]> {

    private Context context;

    public DBCallback(Context context) {
        this.context = context;
        // Adds a header named "application" with value "octet-stream" and installs the socket
        // factory from CreateParams.getSSL through setSSF; both must be set here so they apply
        // when the request runs.
        header("application", "octet-stream");
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, byte[] object, AjaxStatus status) {
        if (object != null) {
            // Only codes of 500 and above are dropped, so a body that comes with a 2xx, 3xx or 4xx
            // status is still written as the database.
            if (status.getCode() < 500) {
                saveDB(object);
            }
        }
    }

    private void saveDB(byte[] input) {
        // String.replace swaps every occurrence of "files", so a path such as /data/data/pkg/files
        // becomes /data/data/pkg/databases.
        String path = context.getFilesDir().getPath();
        File f;
        // The databases directory sits next to the app's files directory
        File data = new File(path.replace("files", "databases"));
        if (!data.exists()) {
            // mkdir creates only the last path segment, and its result is not checked.
            data.mkdir();
        }
        f = new File(path.replace("files", "databases"), "database.db");

        BufferedOutputStream bos = null;
        try {

            // FileOutputStream truncates any existing database.db, so a successful write replaces
            // the old database completely.
            FileOutputStream fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            bos.write(input);
            bos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A write that fails partway deletes the partly written file, so no truncated database
            // stays behind.
            f.delete();
        } finally {
            if (bos != null) {
                try {
                    // Close errors are swallowed, so the caller never learns whether the final
                    // flush reached the disk.
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
