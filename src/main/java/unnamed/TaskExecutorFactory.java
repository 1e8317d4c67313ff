/*
 * Holds the shared executor factory. getInstance throws FactoryNotInitializedException until an
 * instance is set, and BackgroundTask calls it when first loaded, so it must be set first.
 */
package unnamed;

public abstract class TaskExecutorFactory {
    private static TaskExecutorFactory instance;

    public TaskExecutorFactory() { }

    public abstract TaskExecutor createExecutor();

    public static TaskExecutorFactory getInstance()
    {
        if(instance==null) throw new FactoryNotInitializedException("TaskExecutorFactory not initialized");
        else return instance;
    }

    public static void setInstance(TaskExecutorFactory fact)
    {
        instance=fact;
    }



}
