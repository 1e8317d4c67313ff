package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

import net.norlanex.mwc15.R;
import net.simonvt.menudrawer.MenuDrawer;

/**
 * Moves between the app's screens the way a user's taps do: the intent a screen started is taken
 * from it and the screen it names is created, started and resumed, while the screen it opens
 * over is paused (as the system does: one screen in the foreground); a screen that finished
 * hands its result back to the one under it, which comes back to the foreground.
 */
public final class Screens {

    private static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<ActivityController<? extends Activity>>();

    private Screens() {
    }

    /** Opens the screen the intent names over the one opened before (which is paused). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        if (!STACK.isEmpty() && STACK.peek().get().getApplication() != RuntimeEnvironment.getApplication()) {
            STACK.clear(); // screens of an earlier test
        }
        if (!STACK.isEmpty() && !STACK.peek().get().isFinishing()) {
            STACK.peek().pause();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            STACK.push(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the screen started last (fails when it started none). */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return intent;
    }

    /** Opens the screen the given one started last. */
    public static <T extends Activity> T next(Activity from) {
        return open(started(from));
    }

    /** Opens a screen's side menu (as the user's swipe does) and taps one of its entries. */
    public static void tapSideMenu(Activity menuScreen, int entry) {
        ((MenuDrawer) menuScreen.findViewById(R.id.md__drawer)).openMenu(false);
        Tap.on(menuScreen.findViewById(entry));
    }

    /** Taps an entry of a side-menu screen's menu and opens the screen it starts. */
    public static <T extends Activity> T sideMenu(Activity menuScreen, int entry) {
        tapSideMenu(menuScreen, entry);
        return next(menuScreen);
    }

    /**
     * The foreground screen, which finished, goes; its result reaches the screen under it, which
     * is resumed and returned.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T back() {
        ActivityController<? extends Activity> closed = STACK.pop();
        assertTrue(closed.get().getClass().getSimpleName() + " did not finish", closed.get().isFinishing());
        ActivityController<? extends Activity> under = STACK.peek();
        shadowOf(under.get()).receiveResult(closed.get().getIntent(), shadowOf(closed.get()).getResultCode(),
                shadowOf(closed.get()).getResultIntent());
        closed.pause().stop().destroy();
        under.resume();
        return (T) under.get();
    }
}
