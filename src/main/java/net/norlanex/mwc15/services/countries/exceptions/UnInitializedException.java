/*
 * Checked exception with the four standard Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package net.norlanex.mwc15.services.countries.exceptions;

public class UnInitializedException extends Exception {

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
