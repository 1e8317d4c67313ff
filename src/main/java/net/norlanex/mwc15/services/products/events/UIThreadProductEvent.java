/*
 * Holds one ExhibitorProduct in a serializable object with a get and set pair. The product
 * reference is stored exactly as passed, including null.
 */
package net.norlanex.mwc15.services.products.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;

public class UIThreadProductEvent implements Serializable {

	/**
	 * A fixed version id, so a serialized form is checked against this value rather than one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = -7346841343697065155L;
	private ExhibitorProduct exhibitorProduct;


	/**
	 * @param exhibitorProduct
	 */
	public UIThreadProductEvent(ExhibitorProduct exhibitorProduct) {
		this.exhibitorProduct = exhibitorProduct;
	}

	/**
	 * @return the exhibitorProduct
	 */
	public ExhibitorProduct getExhibitorProduct() {
		return exhibitorProduct;
	}

	/**
	 * @param exhibitorProduct the exhibitorProduct to set
	 */
	public void setExhibitorProduct(ExhibitorProduct exhibitorProduct) {
		this.exhibitorProduct = exhibitorProduct;
	}
	
	
}
