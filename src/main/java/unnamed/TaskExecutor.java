package unnamed;

public abstract class TaskExecutor {
    public TaskExecutor() {
    }
    public abstract void runOnUiThread(Runnable val);
    public abstract void runInBackground(Runnable val);

    /** Delivers a result: the engine's callbacks reach the app on the UI thread. */
    public void execute(Runnable val) {
        runOnUiThread(val);
    }
}
