/*
 * Runs background tasks on one single-thread pool shared by every instance, so they execute one at
 * a time in submission order, and posts UI tasks to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor extends TaskExecutor {

    private static ExecutorService backgroundPool = Executors.newFixedThreadPool(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runInBackground(Runnable task) {
        backgroundPool.execute(task);
    }

    @Override
    public void runOnUiThread(Runnable task) {
        mainHandler.post(task);
    }
}
