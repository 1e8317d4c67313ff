package unnamed;

public abstract class TaskExecutor {
    public TaskExecutor() {
    }
    public abstract void runOnUiThread(Runnable val);
    public abstract void runInBackground(Runnable val);
}
