/*
 * Adds close, ready and refresh callbacks to those of RetrievalCallback.
 */
package unnamed;

public interface ScreenView extends RetrievalCallback {
	public void onClose();	
	public void onReady();
	public void onRefresh();
}
