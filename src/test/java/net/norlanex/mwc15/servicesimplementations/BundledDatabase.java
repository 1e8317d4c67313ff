package net.norlanex.mwc15.servicesimplementations;

import android.content.Context;

import net.norlanex.mwc15.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the bundled database R.raw.sqlitedb as database.db, the way the app's InitialSetUp
 * does at start (for tests that run before InitialSetUp is on main).
 */
public final class BundledDatabase {

    private BundledDatabase() {
    }

    public static void install(Context context) throws Exception {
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
}
