package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: network callbacks (AQuery), AsyncTasks and
 * services post their results to it from other threads.
 */
public final class Idle {

    private Idle() {
    }

    /** Idles the main looper until the condition is true; fails after the timeout. */
    public static void until(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within " + timeoutMillis + " ms");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like until, but also moves the main looper's clock on by the step each round, so tasks
     * posted with a delay (timers, polls) run too.
     */
    public static void advancingUntil(Callable<Boolean> condition, long stepMillis, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within " + timeoutMillis + " ms");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for the given time, letting other threads deliver to it. */
    public static void forMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
