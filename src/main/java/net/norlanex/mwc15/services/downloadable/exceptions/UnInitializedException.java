/*
 * Checked exception that getDownloadable declares; the constructors forward message and cause to
 * Exception unchanged.
 */
package net.norlanex.mwc15.services.downloadable.exceptions;

public class UnInitializedException extends Exception {
    /**
     * Fixed id used by Java serialization instead of one computed from the class structure.
     */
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
