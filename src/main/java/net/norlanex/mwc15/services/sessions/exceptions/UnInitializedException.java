/*
 * Checked exception with the four usual constructors, each passing its message and cause straight
 * to Exception; because it does not extend RuntimeException, callers must catch it or declare it.
 */
package net.norlanex.mwc15.services.sessions.exceptions;

public class UnInitializedException extends Exception{
    private static final long serialVersionUID = 8163378114204065587L;

    public UnInitializedException() {
    }

    public UnInitializedException(String detailMessage) {
        super(detailMessage);
    }

    public UnInitializedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnInitializedException(Throwable throwable) {
        super(throwable);
    }
}
