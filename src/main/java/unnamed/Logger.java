/*
 * Logging sink with warning, error and debug levels, each taking one message.
 */
package unnamed;

public interface Logger {

    public abstract void warn(String warning);
    public abstract void error(String error);
    public abstract void debug(String debug);

}
