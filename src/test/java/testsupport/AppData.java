package testsupport;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Changes to the app's database (database.db) that set up a test's input. */
public final class AppData {

    private AppData() {
    }

    /** Runs one SQL statement with its arguments on the app's database. */
    public static void exec(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }
}
