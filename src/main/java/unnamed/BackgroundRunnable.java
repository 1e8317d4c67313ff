package unnamed;

//obj intermedios (traspasar variables entre operaciones)
final class BackgroundRunnable implements Runnable{
    final PreExecuteRunnable parent;

    BackgroundRunnable(PreExecuteRunnable run) {
        this.parent= run;
    }

    @Override
    public final void run() {
        Object result = this.parent.task.doInBackground(this.parent.param);
        //hace referencia a BackgroundTask

        BackgroundTask.executor.runOnUiThread(new PostExecuteRunnable(this, result));
    }
}
