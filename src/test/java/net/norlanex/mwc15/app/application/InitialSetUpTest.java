/*
 * Robolectric tests for the app's Application class: it installs a bundled SQLite database at the
 * app's database path, loads the stored user and sets up push. exhibitors counts rows in that file
 * and deleteExhibitors empties the table, so a kept file (0 rows) can be told from a replaced one
 * (4 rows). restart imitates a new process by clearing UserInfo's statics and running
 * attachBaseContext on a fresh InitialSetUp over the same base context.
 */
package net.norlanex.mwc15.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.urbanairship.UAirship;

import net.norlanex.mwc15.app.push.CustomNotificationFactory;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's start (the manifest's Application): the bundled database where the providers open it,
 * the stored user, push and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialSetUpTest {

    private final InitialSetUp app = (InitialSetUp) RuntimeEnvironment.getApplication();
    private final File db = app.getDatabasePath("database.db");

    /**
     * Opens the file read-only on each call and closes both cursor and database, so restart can
     * replace the file in between.
     */
    private int exhibitors() {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("SELECT COUNT(*) FROM exhibitor", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        d.close();
        return n;
    }

    private static void deleteExhibitors(File file) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        d.execSQL("DELETE FROM exhibitor");
        d.close();
    }

    /** A new process: the app's statics are gone and a new Application attaches to the same files. */
    private void restart() throws Exception {
        // Sets the private statics instance to null and loaded to Boolean.FALSE by reflection; if
        // either field is renamed, getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"instance", "loaded"}) {
            Field f = UserInfo.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("loaded") ? Boolean.FALSE : null);
        }
        // attachBaseContext is protected, so reflection is used; the database and user checks
        // below depend on this call alone.
        Method attach = InitialSetUp.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(new InitialSetUp(), app.getBaseContext());
    }

    @Test
    public void startInstallsTheBundledDatabaseAndStartsPush() {
        assertTrue(db.exists());
        // The bundled file holds 4 exhibitor rows.
        assertEquals(4, exhibitors());
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertTrue(UAirship.shared().getPushManager().getNotificationFactory() instanceof CustomNotificationFactory);
    }

    @Test
    public void theDatabaseIsReplacedWhenCorruptOrTheVersionRoseAndKeptOtherwise() throws Exception {
        deleteExhibitors(db);
        restart();
        assertEquals("same version, sound file: kept", 0, exhibitors());

        // With this stored appVersion in APP_DATA, the next start treats the version code as
        // risen, as the assertion message says; commit writes it before restart reads it.
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putInt("appVersion", 71).commit();
        restart();
        assertEquals("the version code rose: replaced", 4, exhibitors());

        FileOutputStream out = new FileOutputStream(db);
        // Plain text bytes make the file unreadable as SQLite, which the start treats as corrupt.
        out.write("not a database".getBytes());
        out.close();
        restart();
        assertEquals("corrupt: replaced", 4, exhibitors());
    }

    @Test
    public void theStoredUserIsLoadedAtStart() throws Exception {
        // Storing a PAID user and restarting shows the values come back from preferences, not from
        // the cleared statics.
        UserInfo.getInstance().setRegStatus("PAID");
        UserInfo.getInstance().setFirstNames("Anna");
        UserInfo.getInstance().persistInPreferencesJson(app);
        restart();
        assertEquals("Anna", UserInfo.getInstance().getFirstNames());
        assertTrue(UserInfo.getInstance().isLogged());
    }
}
