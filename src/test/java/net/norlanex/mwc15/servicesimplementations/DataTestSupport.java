package net.norlanex.mwc15.servicesimplementations;

import android.content.Context;

import backend.Backend;

import net.norlanex.mwc15.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the data tests share: the bundled database installed as the app's InitialSetUp does it,
 * and a backend stand-in that refuses the app's credentials.
 */
public final class DataTestSupport {

    private DataTestSupport() {
    }

    /** Copies R.raw.sqlitedb to database.db (for tests that run before InitialSetUp is on main). */
    public static void installDatabase(Context context) throws Exception {
        File db = context.getDatabasePath("database.db");
        db.getParentFile().mkdirs();
        InputStream in = context.getResources().openRawResource(R.raw.sqlitedb);
        OutputStream out = new FileOutputStream(db);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }

    /**
     * The backend taking other Basic credentials than the app's USER / PASSWORD settings; while
     * another test run on this machine holds its port, waits for it (as testsupport.Backends).
     */
    public static Backend startBackend(String user, String password) throws Exception {
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return Backend.start(Backend.PORT, user, password);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
