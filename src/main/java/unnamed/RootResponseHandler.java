/*
 * Ignores the reply and, for request 301, shows DefaultMenuData's static root whatever idNode was
 * asked for; other request codes return false.
 */
package unnamed;

public class RootResponseHandler implements MenuHandler {

	@Override
	public boolean handle(RetrievalCallback view, byte[] response,
			int requestCode, int idNode, String linkKey) {
		
		boolean handled = false;
		
		switch (requestCode) {
			case 301:
				
					((MenuView) view).showNode(DefaultMenuData.rootNode);
					handled = true;
				break;
		}

		
		return handled;
	}

}
