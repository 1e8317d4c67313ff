/*
 * Told whether confirming a payment succeeded or failed.
 */
package talmeria.core.pay;

public abstract interface ProcessConfirmPaymentCallback {
	public void onPaymentOK();

	/**
	 * paiement non fonctionnel
	 */
	public void onPaymentNOK();
}
