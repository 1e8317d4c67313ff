/*
 * Checked exception whose four constructors pass message and cause straight to Exception; being
 * checked, it must be declared or caught wherever it is thrown.
 */
package net.norlanex.mwc15.services.speakers.exceptions;

public class UnInitializedException extends Exception {
	

	private static final long serialVersionUID = 8163378114204065587L;

	public UnInitializedException() {
		super();
	}

	public UnInitializedException(String strMessage) {
		super(strMessage);
	}
	
	public UnInitializedException(String strMessage, Throwable throwable) {
		super(strMessage, throwable);
	}
	
	public UnInitializedException(Throwable throwable) {
		super(throwable);
	}

}
