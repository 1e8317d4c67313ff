/*
 * Application subclass that prepares process-wide services before any activity runs.
 * attachBaseContext installs MultiDex, ensures the bundled database is in place, then initialises
 * UserInfo. The database is copied from R.raw.sqlitedb over database.db when the file is missing,
 * when a probe of the exhibitor table fails, or when the version code has risen since the value
 * stored in the APP_DATA preferences. onCreate sets the AQuery bitmap pixel limit and starts Urban
 * Airship push, analytics and DorviTorHandler. Version-check results arrive as EventBus events on
 * a background thread after registerEvents; a result of 1 or 2 opens NotificationVersionActivity.
 */
package net.norlanex.mwc15.app.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.crashlytics.android.Crashlytics;
import com.urbanairship.UAirship;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.app.activity.NotificationVersionActivity;
import net.norlanex.mwc15.app.push.CustomNotificationFactory;
import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionErrorEvent;
import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionEvent;
import net.norlanex.mwc15.entityobjects.AppUpdateInfo;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorOpenHelper;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class InitialSetUp extends MultiDexApplication {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before anything else in this method, because the later work
        // can load classes that live in secondary dex files.
        MultiDex.install(this);
        importDatabase();
        UserInfo.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bitmaps are capped at 160000 pixels, for example 400 by 400.
        BitmapAjaxCallback.setPixelLimit(160000);
        setUrbanAirShip();
        new AnalitycsApplication(this);
        DorviTorHandler.initialize(this);
    }

    private void setUrbanAirShip() {
        // takeOff has to come first, because UAirship.shared() is only usable after it.
        UAirship.takeOff(this);

        // Enable user notifications
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        CustomNotificationFactory notificationFactory = new CustomNotificationFactory(this);
        UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);
    }


    public void dbWorks(){
        startSyncroBBDD();
    }

    private void startSyncroBBDD() {
        Intent intent = new Intent();
        // This is an implicit broadcast with no extras; whatever receiver listens for
        // SYNCBONA_LISTENER performs the sync.
        intent.setAction("SYNCBONA_LISTENER");
        sendBroadcast(intent);
    }

    private void importDatabase() {
        try {
            final String packageName = getPackageName();
            // getDatabasePath points at the file itself, so its parent is the databases directory
            // that the copy target is built from.
            String database = getDatabasePath("database.db").getParent();
            File dbPath = new File(database.concat("/database.db"));
            boolean dbCorrupted = false;
            boolean  upgrade = false;
            dbCorrupted = databaseCorrupted(dbPath);
            // Both checks always run. upgradeDDB also stores the current version code, so an
            // upgrade is reported only once per new version unless the copy below fails.
            upgrade = upgradeDDB(dbPath);

            // Example: the stored version is 14, the installed version code is 15 and the file
            // exists, so upgrade is true and the bundled copy overwrites the existing database.
            if (!dbPath.exists() || dbCorrupted || upgrade) {
                final String outFileName = database + "/database.db";
                File file = new File(database);
                file.mkdir();
                final OutputStream dos = new FileOutputStream(outFileName);
                try {
                    final InputStream dis = getResources().openRawResource(R.raw.sqlitedb);
                    try {
                        // Copies in 1028-byte chunks until read returns -1 at end of stream. Both
                        // streams are closed in finally blocks even when a write fails.
                        byte[] buffer = new byte[1028];
                        int read;
                        while ((read = dis.read(buffer)) > 0) {
                            dos.write(buffer, 0, read);
                        }
                        dos.flush();
                    } finally {
                        dis.close();
                    }
                } finally {
                    dos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, "DATABASE", e.getLocalizedMessage());
            // Resetting the stored version to 0 makes the next launch report an upgrade whenever
            // the file exists and the version code is above 0, so the copy is retried.
            updateSharedVersion(0);
        }

    }

    /**
     * An upgrade is reported only for an existing file, since a missing file already triggers the
     * copy. The current version is stored every time, even when getAppVersion fell back to 0.
     */
    private boolean upgradeDDB(File dbPath) {
        int appVersion = getAppVersion();
        int sharedVersion = getSharedVersion();
        boolean upgrade = false;
        if (dbPath.exists()) {
            upgrade = appVersion > sharedVersion;
        }
        updateSharedVersion(appVersion);
        Log.d("Need to Upgrade: ", String.valueOf(upgrade));
        return upgrade;
    }



    /**
     * Opens the file through ExhibitorOpenHelper and runs a one-row query against the exhibitor
     * table. Any SQLiteException, such as an unreadable file or a missing table, counts as
     * corrupted. The helper is closed on both paths, and a missing file returns false.
     */
    private boolean databaseCorrupted(File dbPath) {
        ExhibitorOpenHelper helper;
        SQLiteDatabase DB;
        if (dbPath.exists()) {
            helper = new ExhibitorOpenHelper(this);
            try {
                DB = helper.getReadableDatabase();
                Cursor c = DB.rawQuery("SELECT 1 FROM exhibitor LIMIT 1", null);
                c.close();
            } catch (SQLiteException e) {
                Log.e("Database status: ", "corrupted");
                Crashlytics.log(Log.ERROR, "DATABASE", " corrupted > " + e.getLocalizedMessage());
                return true;
            } finally {
                helper.close();
            }
        }
        return false;
    }

    private int getAppVersion() {
        int v = 0;
        try {
            // Returns 0 when the package lookup fails, which makes appVersion > sharedVersion
            // false for any stored value of 0 or more.
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, "DATABASE", " getAppVersion  v:" + v + " " + e.getLocalizedMessage());
        }
        return v;
    }

    private int getSharedVersion() {
        SharedPreferences shared = getSharedPreferences("APP_DATA", MODE_PRIVATE);

        return shared.getInt("appVersion", 0);
    }

    private void updateSharedVersion(int version) {
        SharedPreferences shared = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("appVersion", version);
        // commit writes synchronously, so the new version is on disk before importDatabase starts
        // copying.
        editor.commit();
    }

    private void getDBFile() {
        PackageManager m = getPackageManager();
        String s = getPackageName();
        PackageInfo p = null;
        try {
            p = m.getPackageInfo(s, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.log(Log.ERROR, "DATABASE", " getDBFile  " + e.getLocalizedMessage());
        }
        // Targets dataDir/databases/database.db. Only when that file is missing does it request
        // rest/v1/SQLiteDB with basic auth taken from string resources, and DBCallback then writes
        // the returned bytes.
        s = p.applicationInfo.dataDir;
        File f = new File(s.concat("/databases"), "database.db");

        if(!f.exists()){
            AQuery aq = new AQuery(this);
            String url = getString(R.string.URL_BASE).concat("rest/v1/SQLiteDB");
            DBCallback cb = new DBCallback(this);
            aq.auth(new BasicHandle(getResources().getString(R.string.USER), getResources().getString(R.string.PASSWORD))).ajax(url, byte[].class, cb);
        }

    }

    public void registerEvents() {
        // Registration is needed before a version check starts; EventBus delivers to the
        // onEventBackgroundThread methods below on a background thread.
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    private void checkAppVersion() {
        ConnectionUtils.checkAppVersion(this);
    }

    /**
     * Version info received from the server.
     * @param event
     */

    public void onEventBackgroundThread(AsyncCheckAppVersionEvent event) {
        // Unregistering first means only the first successful response is handled until
        // registerEvents is called again.
        unregisterEvents();
        checkMinVersion(event.getAppUpdateInfo());
    }

    /**
     * no version info from server , error needs to be taken care of !
     * @param event
     */
    public void onEventBackgroundThread(AsyncCheckAppVersionErrorEvent event) {
        // Only logged; the subscription stays active, so a later successful event is still
        // delivered.
        Log.d("CHECKVERSION", "Application Conection error:" + event.getStatus());
    }

    /**
     * Checks if the current version we run has to be updated/changed.
     * @param info
     */
    private void checkMinVersion(AppUpdateInfo info) {
        // A null AppUpdateInfo is only logged, and no activity is shown.
        if (info == null) {

            Log.e("CHECKVERSION", " no info from server !!!!");
        } else {
            int result = info.getResponseData();
            proceedAccordingToResult(result);
        }
    }


    private void proceedAccordingToResult(int result) {

        // 2 means the version is no longer supported and 1 means a newer one exists; both start
        // the same activity with the result as an extra, and any other value does nothing.
        if (result == 2) {
            // NOT SUPPORTED VERSION
            Intent intent = new Intent(getApplicationContext(), NotificationVersionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.norlanex.result", result);
            getApplicationContext().startActivity(intent);
        } else if (result == 1) {
            // NEW VERSION
                Intent intent = new Intent(getApplicationContext(), NotificationVersionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.norlanex.result", result);
            getApplicationContext().startActivity(intent);
        }

    }

}
