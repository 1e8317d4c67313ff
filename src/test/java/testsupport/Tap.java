package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Taps a view as a finger does: the view must be shown, have a size and show an image or a text;
 * it is scrolled to, and the touch goes to the window at its centre, so whichever view answers a
 * touch there answers it.
 */
public final class Tap {

    private Tap() {
    }

    public static void on(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof ImageView) { // an image, or a solid colour with none on it
            assertTrue(view + " shows no image", ((ImageView) view).getDrawable() != null
                    || view.getBackground() instanceof ColorDrawable && view.getBackground().getAlpha() > 0);
        } else if (view instanceof TextView) {
            assertTrue(view + " shows no text", ((TextView) view).getText().length() > 0);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolled to
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
