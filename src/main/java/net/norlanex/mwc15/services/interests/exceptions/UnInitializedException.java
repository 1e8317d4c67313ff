/*
 * A checked exception whose four constructors pass their message and cause unchanged to Exception,
 * so callers must declare or catch it.
 */
package net.norlanex.mwc15.services.interests.exceptions;

public class UnInitializedException extends Exception {

	public UnInitializedException() { super(); }
    public UnInitializedException(String message) { super(message); }
    public UnInitializedException(String message, Throwable cause) { super(message, cause); }
    public UnInitializedException(Throwable cause) { super(cause); }

}
