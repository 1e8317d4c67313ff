/*
 * First step of a BackgroundTask: on the UI thread it calls onPreExecute and then queues the
 * background step, so setup always comes before doInBackground.
 */
package unnamed;

final class PreExecuteRunnable implements Runnable{
    final BackgroundTask task;
    final Object param;

    PreExecuteRunnable(BackgroundTask task, Object param) {
        this.task= task;
        this.param= param;
    }

    @Override
    public final void run() {
        this.task.onPreExecute();   //hace referencia a BackgroundTask
        BackgroundTask.executor.runInBackground(new BackgroundRunnable(this));
    }

}
