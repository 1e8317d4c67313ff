package net.norlanex.mwc15.mapping.mwc.smartfood.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoHandler;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;
import testsupport.AppServices;
import testsupport.SignedIn;

/**
 * What the SmartFood and SmartTransport screen tests do as the user (and as the indoor location):
 * open SmartFood from the side menu, sign in, stand somewhere, wait for the screen, read list rows and dialogs, pull a list down.
 */
public final class Screens {

    private Screens() {
    }

    /** Opens SmartFood from the side menu of another screen, as the user does. */
    public static ActivityController<SmartFoodActivity> openFromSideMenu() {
        SmartTransportActivity other = Robolectric.buildActivity(SmartTransportActivity.class).setup().get();
        testsupport.Screens.tapSideMenu(other, R.id.smartfood);
        Intent food = shadowOf(other).getNextStartedActivity();
        settle(); // no shop load of an earlier screen still holds the engine
        return Robolectric.buildActivity(SmartFoodActivity.class, food).setup();
    }

    /** Signs in as the visitor whose orders the food server holds. */
    public static void signIn(Backend backend) throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
    }

    /** The indoor location's fix (null: none yet). */
    public static void standAt(Double latitude, Double longitude) throws Exception {
        if (latitude == null) {
            Field last = NaoHandler.class.getDeclaredField("lastLocation");
            last.setAccessible(true);
            last.set(null, null);
            return;
        }
        Location here = new Location("nao");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        new NaoHandler(RuntimeEnvironment.getApplication(), null).handleMessage(Message.obtain(null, NaoHandler.NEW_LOCATION, here));
    }

    public static void waitFor(Callable<Boolean> condition) {
        AppServices.until(condition, 20000);
    }

    /**
     * Lets the screen's loads end: their DAOs hold the engine's lock until the engine answers on the
     * main thread, so one left waiting when a test ends would keep the next test's screen waiting.
     * The app's services must be idle on two looks in a row (a started one may not have begun yet).
     */
    public static void settle() {
        final int[] idleLooks = new int[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idleLooks[0] = busy() ? 0 : idleLooks[0] + 1;
                if (idleLooks[0] == 1) {
                    Thread.sleep(200);
                }
                return idleLooks[0] >= 2;
            }
        });
    }

    private static boolean busy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("net.norlanex.mwc15.") && frame.getMethodName().equals("onHandleIntent")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list once it is shown with rows. */
    public static ListView listOf(final Activity screen, final int id) {
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = (ListView) screen.findViewById(id);
                return list[0] != null && list[0].isShown() && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
            }
        });
        return list[0];
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The fragment the SmartFood screen shows in its tab content. */
    public static Fragment shown(FragmentActivity food) {
        food.getSupportFragmentManager().executePendingTransactions();
        return food.getSupportFragmentManager().findFragmentById(R.id.mwc_smartfood_tabcontent);
    }

    public static AlertDialog dialog(FragmentActivity screen, String tag) {
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return shown == null ? null : (AlertDialog) shown.getDialog();
    }

    /** The user pulls the list down: the layout shows its spinner and tells its listener. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
