package unnamed;

/**
 * Thrown by a factory asked for its instance before the engine's configure has installed one.
 */
public class FactoryNotInitializedException extends RuntimeException {

    public FactoryNotInitializedException(String message) {
        super(message);
    }
}
