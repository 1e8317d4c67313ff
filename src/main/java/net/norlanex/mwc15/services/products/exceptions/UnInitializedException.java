/*
 * A checked exception that getProductDetail and getExhibitorProducts in GetProductService may
 * throw. Each constructor passes its message and cause unchanged to Exception.
 */
package net.norlanex.mwc15.services.products.exceptions;

public class UnInitializedException extends Exception {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 866272592264463571L;
	
	
	public UnInitializedException() {
		super();
	}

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
