/*
 * Told whether setting the current shop succeeded or failed.
 */
package talmeria.core.shops;

public abstract interface ProcessSetShopCallback {
	public void onSetShopOK();

	public void onSetShopNOK();
}
