/*
 * Creates a fresh BackgroundExecutor per call, and all of them share its static pool.
 */
package unnamed;

public class ExecutorFactory extends TaskExecutorFactory {

    @Override
    public TaskExecutor createExecutor() {
        return new BackgroundExecutor();
    }
}
