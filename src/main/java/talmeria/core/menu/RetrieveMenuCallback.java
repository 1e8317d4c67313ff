package talmeria.core.menu;

/**
 * 
 *         Process if :
 * 
 *         - no current order , it means no selected store !
 *         - media not found (media server error)
 * 
 * 
 */
public abstract interface RetrieveMenuCallback {
	/**
	 * 
	 * @param root
	 *            graph root
	 */
	public void onGetMenuOK(Node root);

	public void onMenuNotFound();

	/**
	 * Called when no current order exists, meaning no shop was selected.
	 */
	public void onNoCurrentOrderSet();
}
