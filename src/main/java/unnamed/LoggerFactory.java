/*
 * Hands out a Logger per context from one shared factory; getInstance throws
 * FactoryNotInitializedException until setInstance has run, so logging fails before setup.
 */
package unnamed;

public abstract class LoggerFactory {
    private static LoggerFactory instance;
    public LoggerFactory() {}
    public abstract Logger getLogger(Object obj);


    public static void setInstance(LoggerFactory factory)
    {
        instance=factory;
    }

    public static LoggerFactory getInstance()
    {
        if(instance==null)  throw new FactoryNotInitializedException("LoggerFactory not initialized");
        else    return instance;
    }

}
