/*
 * Holds a list of ExhibitorProduct values as one serializable object. The same ArrayList passed in
 * is returned, so later changes to it show through the getter.
 */
package net.norlanex.mwc15.services.products.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;

public class UIThreadProductsEvent implements Serializable {

	private static final long serialVersionUID = -714836545485042011L;
	/**
	 * This field may be null or empty, because nothing here checks it, so readers of the getter
	 * must handle both cases.
	 */
	private ArrayList<ExhibitorProduct> exhibitorProducts;
	
	
	/**
	 * @param exhibitorProducts
	 */
	public UIThreadProductsEvent(ArrayList<ExhibitorProduct> exhibitorProducts) {
		this.exhibitorProducts = exhibitorProducts;
	}

	/**
	 * @return the exhibitorProducts
	 */
	public ArrayList<ExhibitorProduct> getExhibitorProducts() {
		return exhibitorProducts;
	}

	/**
	 * @param exhibitorProducts the exhibitorProducts to set
	 */
	public void setExhibitorProducts(ArrayList<ExhibitorProduct> exhibitorProducts) {
		this.exhibitorProducts = exhibitorProducts;
	}
	
	
}
