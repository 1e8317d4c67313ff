/*
 * Logger that discards every message at every level; each method has an empty body.
 */
package unnamed;

public class NoOpLogger implements Logger{

    // default constructor
    public NoOpLogger() {
    }

    @Override
    public void error(String text) {
    }

    @Override
    public void warn(String text) {
    }

    @Override
    public void debug(String text) {
    }
}
