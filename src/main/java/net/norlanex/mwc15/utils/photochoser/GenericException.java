/*
 * Checked exception that carries another exception as its cause; PhotoChooser throws it when the
 * crop activity cannot be started.
 */
package net.norlanex.mwc15.utils.photochoser;

public class GenericException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenericException(Exception e) {
		super(e);
	}

}
