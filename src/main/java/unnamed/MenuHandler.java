/*
 * Handles a menu response; returning false makes MenuResponseCallback report onTimeout to the
 * view.
 */
package unnamed;

public interface MenuHandler {

	boolean handle(RetrievalCallback view, byte[] response, int requestCode, int idNode, String linkKey);

}
