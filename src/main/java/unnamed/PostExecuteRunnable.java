/*
 * Runs on the UI thread and hands the background result to the originating task's onPostExecute.
 */
package unnamed;

final class PostExecuteRunnable implements Runnable {
    private BackgroundRunnable parent;
    private Object result;

    PostExecuteRunnable(BackgroundRunnable runnable, Object rslt) {
        this.parent = runnable;
        this.result = rslt;
    }

    @Override
    public final void run() {
        parent.parent.task.onPostExecute(this.result);
    }
}
