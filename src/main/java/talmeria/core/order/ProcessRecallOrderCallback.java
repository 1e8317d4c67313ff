package talmeria.core.order;

/**
 * Receives the result of processRecallOrder for the given order and history id.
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
