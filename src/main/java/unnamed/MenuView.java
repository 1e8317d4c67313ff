/*
 * showNode receives a built node; onNotFound answers status 404 on a menu reply.
 */
package unnamed;

import talmeria.core.menu.Node;

public interface MenuView extends RetrievalCallback {
	void showNode(Node menu);
	void onNotFound();
}
