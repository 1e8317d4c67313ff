/*
 * Runs a task in three steps: execute posts onPreExecute to the UI thread, doInBackground then
 * runs in the background, and onPostExecute gets its result on the UI thread.
 */
package unnamed;

public abstract class BackgroundTask<Param, Result> {
    static TaskExecutor executor = TaskExecutorFactory.getInstance().createExecutor();

    public BackgroundTask() {}

    //datos de entrada
    public void execute(Param par) {
        executor.runOnUiThread(new PreExecuteRunnable(this, par));
    }

    public abstract Result doInBackground(Param par);
    public abstract void onPostExecute(Result result);
    public abstract void onPreExecute();
}
