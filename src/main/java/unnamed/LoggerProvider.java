/*
 * Returns one NoOpLogger, created on the first request, whatever object is passed in.
 */
package unnamed;

public class LoggerProvider extends LoggerFactory {

    private NoOpLogger logger;

    @Override
    public Logger getLogger(Object object) {
        if (logger == null) {
            logger = new NoOpLogger();
        }
        return logger;
    }
}
