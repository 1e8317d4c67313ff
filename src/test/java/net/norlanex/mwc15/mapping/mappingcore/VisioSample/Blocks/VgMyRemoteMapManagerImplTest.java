package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager.VgMyRemoteMapManagerConfig;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.DownloadMapIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.UnzipIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import testsupport.Idle;

/**
 * The remote map server's list fails for wrong credentials, and a download that is no archive fails
 * to unzip (the newer map's path itself is MappingActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class VgMyRemoteMapManagerImplTest {

    private Backend backend;
    private Activity activity;
    private final List<Intent> results = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("messageDownloaded"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("messageUnzipped"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private VgMyRemoteMapManagerImpl manager(String password) {
        VgMyRemoteMapManagerConfig config = new VgMyRemoteMapManagerConfig();
        config.mServerURL = activity.getString(R.string.map_network_serverurl);
        config.mUsername = activity.getString(R.string.map_network_username);
        config.mPassword = password;
        return new VgMyRemoteMapManagerImpl(activity, new VgMySurfaceView(activity).getApplication(), config,
                activity.getFilesDir() + "/storage", activity.getCacheDir().getPath());
    }

    /** Runs the services the app started, as the system would, and waits for their answer. */
    private Intent runStartedService() throws Exception {
        final int before = results.size();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started)
                .create().startCommand(0, 1);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() > before;
            }
        }, 20000);
        return results.get(before);
    }

    private Intent unzip(String zip, String location) throws Exception {
        Intent intent = new Intent(activity, UnzipIntentService.class);
        intent.putExtra(UnzipIntentService.EXTRA_UNZIP_PATH, zip);
        intent.putExtra(UnzipIntentService.EXTRA_UNZIP_LOCATION, location);
        intent.putExtra(UnzipIntentService.EXTRA_UNZIP_MESSAGE, activity.getString(R.string.titleUnzipping));
        activity.startService(intent);
        return runStartedService();
    }

    @Test
    public void wrongCredentialsAndBrokenArchivesFail() throws Exception {
        assertTrue(manager("wrong").list());
        Intent list = runStartedService();
        assertEquals(DownloadMapIntentService.FAIL, list.getIntExtra("extraResult", -1));
        assertFalse(list.hasExtra(DownloadMapIntentService.EXTRA_DOWNLOAD_PATH));

        File notAZip = new File(activity.getCacheDir(), "map42.zip");
        FileUtils.writeStringToFile(notAZip, "<html>Service unavailable</html>", "UTF-8");
        Intent unzipped = unzip(notAZip.getPath(), activity.getFilesDir() + "/storage/VisioGlobe/maps/42/");
        assertEquals(DownloadMapIntentService.FAIL, unzipped.getIntExtra("extraResult", -1));
    }
}
