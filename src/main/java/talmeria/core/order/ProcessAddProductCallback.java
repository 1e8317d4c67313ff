/*
 * Told whether adding a product to the cart succeeded or failed.
 */
package talmeria.core.order;

public abstract interface ProcessAddProductCallback {
	public void onAddOK();

	public void onAddNOK();

}
