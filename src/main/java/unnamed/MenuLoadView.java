/*
 * MainResponseHandler calls onMenuLoaded for status 0 and onMenuEmpty for status 99 on request
 * 504.
 */
package unnamed;

public interface MenuLoadView extends RetrievalCallback {
	void onMenuLoaded();
	void onMenuEmpty();
}
