/*
 * MainResponseHandler calls onValid for status 0 and onInvalid for status 99 on request 512.
 */
package unnamed;

public interface ValidationView extends RetrievalCallback {
	void onValid();
	void onInvalid();
}
