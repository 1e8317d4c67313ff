/*
 * Checked exception with no state of its own; each of its four constructors forwards its arguments
 * unchanged to the matching Exception constructor, so callers must declare or catch it.
 */
package net.norlanex.mwc15.services.exhibitors.exceptions;

public class UnInitializedException extends Exception {

    public UnInitializedException() {
        super();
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
