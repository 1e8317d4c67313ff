/*
 * Static helpers that read an asset into memory, write text or bytes to a file, and copy one file
 * to another.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The buffer is sized from available() and filled by a single read call; any IOException,
     * including a missing asset, gives null.
     */
    public static byte[] readFromAsset(Context context, String relativeFilename) {
        byte[] fileBytes = null;

        try (InputStream input = context.getAssets().open(relativeFilename)) {

            int size = input.available();
            fileBytes = new byte[size];
            input.read(fileBytes);
            input.close();

        } catch (IOException e){
            Log.e("ERROR", "readFromFile", e);
            fileBytes = null;
        }

        return fileBytes;
    }


    /**
     * Creates the directory first, then replaces the file's content with toWrite. The path is
     * joined to the file name by plain concatenation, so pathDirectory must end with a separator.
     * Errors are only logged, so the caller cannot tell whether the write happened.
     */
    public static void writeToFile(Context context, String pathDirectory, String targetFilename, String toWrite) {
        FileWriter f = null;
        try {
            File dir = new File(pathDirectory);
            dir.mkdirs();
            f = new FileWriter(pathDirectory + targetFilename);
            f.append(toWrite);
        } catch (IOException e) {
            Log.e("ERROR", "writeTestFile()" , e);
        }
        finally {
            try {
                if (f != null) {
                    f.close();
                }
            } catch (IOException ex) {
                Log.e("ERROR", "writeTestFile() + f.close()" , ex);
            }
        }
    }

    /**
     * Unlike the text version, this one does not create the directory and passes IOException to
     * the caller; any existing content is replaced.
     */
    public static void writeToFile(String pathDirectory, String targetFilename, byte[] toWrite) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(pathDirectory + targetFilename)) {
            fos.write(toWrite);
            fos.close();
        }
    }

    /**
     * Overwrites dest with the bytes of source in 1 KB chunks, and closes both streams in the
     * finally block.
     */
    public static void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
