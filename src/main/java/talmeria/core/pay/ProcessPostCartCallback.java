package talmeria.core.pay;

/**
 * Receives the result of processPostCart; on success it carries the order and history ids.
 */
public interface ProcessPostCartCallback {

	/**
	 * 
	 * @param orderId
	 *            id of the current order
	 * @param historyId
	 *            id of the current order in history
	 */
	public void onPostCartOK(int orderId, int historyId);

	public void onPostCartNOK();
}
