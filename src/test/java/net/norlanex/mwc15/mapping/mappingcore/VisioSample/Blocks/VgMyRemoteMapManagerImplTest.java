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
import java.util.concurrent.FutureTask;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager.VgMyRemoteMapManagerConfig;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.DownloadMapIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.UnzipIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import testsupport.Idle;

/**
 * A newer map comes from the remote map server: its list, then the map bundle, unzipped into the
 * map's directory, then loaded through the renderer, which asks the licence server first. The
 * licence server refuses, so the downloaded map is not loaded.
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
    public void newerMapIsListedDownloadedUnzippedAndRefusedItsLicence() throws Exception {
        VgMyRemoteMapManagerImpl manager = manager(activity.getString(R.string.map_network_password));

        assertTrue(manager.list());
        Intent list = runStartedService();
        assertEquals(DownloadMapIntentService.METHOD_LIST, list.getStringExtra(DownloadMapIntentService.EXTRA_METHOD));
        assertEquals(DownloadMapIntentService.SUCCESS, list.getIntExtra("extraResult", -1));
        VgMyMapManagerListParser parser = new VgMyMapManagerListParser();
        assertTrue(parser.parseContent(new File(list.getStringExtra(DownloadMapIntentService.EXTRA_DOWNLOAD_PATH))));
        VgMyMapManagerListParser.Entry entry = parser.getNext();
        assertEquals("mwc15", entry.mName);

        assertTrue(manager.downloadMap(entry.mID));
        Intent download = runStartedService();
        assertEquals(DownloadMapIntentService.METHOD_DOWNLOAD, download.getStringExtra(DownloadMapIntentService.EXTRA_METHOD));
        assertEquals(DownloadMapIntentService.SUCCESS, download.getIntExtra("extraResult", -1));

        Intent unzipped = unzip(download.getStringExtra(DownloadMapIntentService.EXTRA_DOWNLOAD_PATH), manager.getLocalDirectoryPathForMap(entry.mID));
        assertEquals(DownloadMapIntentService.SUCCESS, unzipped.getIntExtra("extraResult", -1));
        File config = new File(manager.getLocalConfigPathForMap(entry.mID));
        assertTrue(FileUtils.readFileToString(config, "UTF-8").contains("version=\"1.1\""));

        final VgMySurfaceView view = new VgMySurfaceView(activity);
        final VgMyBasicApplicationController controller = new VgMyBasicApplicationController(activity, view);
        controller.setConfigurationFile(config.getPath());
        controller.setSecretCode(entry.mSecretCode);
        controller.setLicenseUrl(activity.getString(R.string.map_license_url) + entry.mLicenseID);
        final String[] error = new String[1];
        FutureTask<Boolean> setup = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean loaded = controller.setup();
                error[0] = view.getApplication().editEngine().getErrorString(view.getApplication().editEngine().getLastError());
                return loaded;
            }
        });
        view.queueEvent(setup);
        assertFalse(setup.get());
        assertFalse(controller.hasMapModule());
        assertEquals("license refused: 403 no licence for L-mwc15-42", error[0]);

        assertTrue(manager.removeLocalMap(entry.mID));
        assertFalse(config.exists());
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
