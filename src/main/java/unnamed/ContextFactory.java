/*
 * Holds the shared factory that makes the context objects passed to loggers; getInstance throws
 * FactoryNotInitializedException until setInstance has installed one.
 */
package unnamed;

public abstract class ContextFactory {

    private static ContextFactory instance;
    public ContextFactory() { }

    public abstract Object createContext();

    public static void setInstance(ContextFactory factory)
    {
        instance = factory;
    }

    public static ContextFactory getInstance()
    {
        if( instance == null )
        {
            throw new FactoryNotInitializedException("ContextFactory not initialized");
        }
        else
        {
            return instance;
        }
    }

}
