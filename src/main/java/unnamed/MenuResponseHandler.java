/*
 * Parses a menu response. For request 301 it merges the data into the installed MenuStore and
 * shows the requested node, or routes an error status to the MenuView.
 */
package unnamed;

import java.util.List;

public class MenuResponseHandler implements MenuHandler {

	@Override
	public boolean handle(RetrievalCallback view, byte[] response,
			int requestCode, int idNode, String linkKey) {
		boolean handled = false;
		List<ParsedEntry> entries = Serializer.getInstance()
				.parseEntries(response);
		// If the parse yields no entries or several, the view gets onTimeout and the response
		// counts as handled.
		if (entries == null || entries.size() != 1) {
			view.onTimeout();
			handled = true;
		} else {
			ParsedEntry first = entries.get(0);
			Object data = Serializer.getInstance().deserialize(response);

			// Any request code other than 301 returns false.
			switch (requestCode) {
			case 301:
				switch (first.getId()) {
				case 0:
					// The sync must run before getNode, because getNode builds the node from the
					// maps that the sync fills.
					MenuStoreHolder.getInstance().getMenuStore()
							.syncFromPersistent(data, linkKey);
					((MenuView) view).showNode(MenuStoreHolder.getInstance()
							.getMenuStore().getNode(idNode));
					handled = true;
					break;
				case 404:

					((MenuView) view).onNotFound();
					handled = true;
					break;
				case 411:
					((MenuView) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((MenuView) view).onTimeout();
					handled = true;
					break;
				default:
					((MenuView) view).onTimeout();
					
					handled = true;
					break;
				}
				break;
			}
		}
		
		
		return handled;
	}

}
