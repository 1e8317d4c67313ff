/*
 * Parses a shop reply and calls the matching callback. Request 201 loads one shop into a
 * ShopCallback, and request 202 loads the list into both the shop manager and a ShopListCallback.
 * The view must implement the interface for its request code, because it is cast without a check.
 */
package unnamed;

import java.util.List;

public class ShopResponseHandlerImpl implements ShopResponseHandler {

	@Override
	public boolean handle(RetrievalCallback view, byte[] response,
			int requestCode) {
		boolean handled = false;
		List<ParsedEntry> entries = Serializer.getInstance().parseEntries(
				response);
		// If the parse yields no entries or several, the view gets onTimeout and the reply counts
		// as handled.
		if (entries == null || entries.size() != 1) {
			view.onTimeout();
			handled = true;
		} else {
			ParsedEntry first = entries.get(0);
			Object data = Serializer.getInstance().deserialize(response);
			ShopDataParser parser = ShopDataParserHolder.getInstance()
					.getParser();
			// Request codes other than 201 and 202 return false.
			switch (requestCode) {
			case 201:
				switch (first.getId()) {
				case 0:
					((ShopCallback) view).onShopLoaded(parser.toShop(data));
					handled = true;
					break;
				case 411:
					((ShopCallback) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((ShopCallback) view).onTimeout();
					handled = true;
					break;
				// Statuses other than 0, 411 and 412 fall back to onTimeout.
				default:
					((ShopCallback) view).onTimeout();
					handled = true;
					break;
				}
				break;
			case 202:
				switch (first.getId()) {
				case 0:
					// toShopList runs twice: once for the shop manager and once for the view.
					ShopManagerFactory.getInstance().getShopManager().shops = parser.toShopList(data);
					((ShopListCallback) view).onShopsLoaded(parser
							.toShopList(data));
					handled = true;
					break;
				case 411:
					((ShopListCallback) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((ShopListCallback) view).onTimeout();
					handled = true;
					break;
				default:
					((ShopListCallback) view).onTimeout();
					handled = true;
					break;
				}
				break;
			}
		}
		return handled;
	}

}
