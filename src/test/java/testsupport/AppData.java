package testsupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Changes to the app's database (database.db) that set up a test's input, and what it holds. */
public final class AppData {

    private AppData() {
    }

    private static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Runs one SQL statement with its arguments on the app's database. */
    public static void exec(String sql, Object... args) {
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    /** The first column of the first row that the query finds in the app's database. */
    public static String value(String sql, Object... args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        SQLiteDatabase db = open();
        try {
            Cursor row = db.rawQuery(sql, texts);
            row.moveToFirst();
            return row.getString(0);
        } finally {
            db.close();
        }
    }

    /** The name (dd-MM-yyyy) of an event day of the app's database. */
    public static String eventDay(long id) {
        return value("SELECT name FROM event_day WHERE _id = ?", id);
    }
}
