/*
 * Checked exception with the four usual constructors, each passing its message, its cause, or both
 * unchanged to Exception, so callers must catch or declare it.
 */
package net.norlanex.mwc15.services.visitor.exceptions;

public class UnInitializedException extends Exception {

    // CONSTRUCTORS
    public UnInitializedException() {
        super();
    }

    public UnInitializedException(String message) {
        super(message);
    }

    public UnInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnInitializedException(Throwable cause) {
        super(cause);
    }
}
