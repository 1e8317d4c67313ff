package net.norlanex.mwc15.services.fts.exceptions;

/**
 * An exception to throw in case the FTSService was not initialized
 * correctly.
 * 
 */
public class UnInitializedException extends Exception {

	/**
	 * Creates a new exception instance without any details.
	 */
	public UnInitializedException() {
	}

	/**
	 * Creates a new exception instance indicating some details.
	 * 
	 * @param detailMessage
	 *            Details of the exception.
	 */
	public UnInitializedException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * Creates a new exception instance indicating some details.
	 * 
	 * @param detailMessage Details of the exception.
	 * @param throwable Throwable create the exception.
	 */
	public UnInitializedException(String detailMessage, Throwable throwable){
		// Keeps the given message and records the throwable as its cause, so the original failure
		// stays reachable.
		super(detailMessage, throwable);
	}
	
	/**
	 * Creates a new exception from an existing one keeping the information.
	 * @param throwable Throwable to create this exception.
	 */
	public UnInitializedException(Throwable throwable){
		// The message is derived from the cause's toString(), or is null when the cause is null.
		super(throwable);
	}
}
