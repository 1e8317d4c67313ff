/*
 * A checked exception declared by every GetMyEventHomeService method. Its constructors forward
 * message and cause to Exception, and the fixed serialVersionUID means deserialization does not
 * rely on a computed default.
 */
package net.norlanex.mwc15.services.myEvent.exceptions;

public class UnInitializedException extends Exception {

    public UnInitializedException() {
        super();
    }

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8163378114204065587L;
	
	
	

	/**
	 * @param message
	 */
	public UnInitializedException(String message) {
		super(message);
	}
	
    /**
     * @param message
     * @param cause
     */
    public UnInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause
     */
    public UnInitializedException(Throwable cause) {
        super(cause);
    }

}
