/*
 * Returning false makes ShopResponseCallback report onTimeout to the view.
 */
package unnamed;

public interface ShopResponseHandler {

	boolean handle(RetrievalCallback view, byte[] response, int requestCode);

}
