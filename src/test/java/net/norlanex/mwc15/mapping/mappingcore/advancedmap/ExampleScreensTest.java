/*
 * Builds each of the two sample activities from an explicit intent under Robolectric and checks
 * what its setup leaves behind. For the map sample that is the hosted fragment, the bubble
 * adapter, the queued service start and the licence-refusal toast; for the NAO sample it is the
 * queued service start. Each test resets the local broadcast singleton and starts a Backend, which
 * tearDown stops.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.CustomBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoDownloadPDBIntentService;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivityTest;
import testsupport.AppServices;

/**
 * The two sample screens, which nothing in the app opens: reached by an explicit intent, the map
 * sample hosts the map with the plain bubble (and meets the licence refusal), the NAO sample starts
 * the NAO data download.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleScreensTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before anything registers local receivers, so the manager they get belongs to this
        // test's Application.
        MappingActivityTest.freshLocalBroadcasts();
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theMapSampleHostsTheMapWithThePlainBubble() {
        ActivityController<ExampleAdvancedMapActivity> screen = Robolectric.buildActivity(ExampleAdvancedMapActivity.class,
                new Intent(app, ExampleAdvancedMapActivity.class)).setup();
        // findFragmentById with the frame layout's id returns whatever fragment was placed in that
        // container.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.advanced_map_frameLayout) instanceof AdvancedMapFragment);
        // The adapter is read from a static on AdvancedMapFragment, so this checks the value the
        // screen's setup stored there.
        assertTrue(AdvancedMapFragment.getBubbleAdapter() instanceof CustomBubbleAdapter);
        // peekNextStartedService only looks at the queued start and leaves it in the queue; the
        // NAO test instead removes it with getNextStartedService.
        assertEquals(NaoDownloadPDBIntentService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // The licence answer arrives asynchronously, so this polls for up to 20000 ms until the
        // first toast is shown.
        AppServices.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        }, 20000);
        assertEquals("loadConfiguration failed: license refused: 403 no licence for this map", ShadowToast.getTextOfLatestToast());
        // Ends the screen so its receivers and its map do not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void theNaoSampleStartsTheNaoDataDownload() {
        Robolectric.buildActivity(ExampleNaoActivity.class, new Intent(app, ExampleNaoActivity.class)).setup();
        assertEquals(NaoDownloadPDBIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
