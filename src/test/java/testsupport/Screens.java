package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Moves between the app's screens the way a user's taps do: the intent a screen started is taken
 * from it and the screen it names is created, started and resumed, while the screen it opens
 * over is paused (as the system does: one screen in the foreground).
 */
public final class Screens {

    private static ActivityController<? extends Activity> foreground;

    private Screens() {
    }

    /** Opens the screen the intent names over the one opened before (which is paused). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        if (foreground != null && foreground.get().getApplication() == RuntimeEnvironment.getApplication()
                && !foreground.get().isFinishing()) {
            foreground.pause();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            foreground = screen;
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

    /** Taps an entry of a side-menu screen's menu and opens the screen it starts. */
    public static <T extends Activity> T sideMenu(Activity menuScreen, int entry) {
        menuScreen.findViewById(entry).performClick();
        return next(menuScreen);
    }
}
