package talmeria.core.order;

/**
 * Receives the result of processRecallOrder for the given store and order id.
 */
public interface ProcessRecallOrderCallback {
	/**
	 * Recall order ok
	 */
	void onRecallOK();
	/**
	 * recall no ok
	 */
	void onRecallNOK();
}
