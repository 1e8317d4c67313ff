/*
 * Turns an order-list reply into a call on an OrderListView. For request 501, status 0 decodes the
 * orders through the installed OrderConverter, status 411 reports onUnavailable, and anything else
 * reports onTimeout.
 */
package unnamed;

import java.util.List;

public class OrderListResponseHandler implements OrderResponseHandler {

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
			OrderConverter converter = OrderConverterHolder.getInstance()
					.getConverter();
			// Any request code other than 501 returns false.
			switch (requestCode) {
			case 501:
				switch (first.getId()) {
				case 0:
					((OrderListView) view).showOrders(converter.decodeOrders(data));
					handled = true;
					break;
				case 411:
					((OrderListView) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((OrderListView) view).onTimeout();
					handled = true;
					break;
				default:
					((OrderListView) view).onTimeout();
									
					handled = true;
					break;
				}
				break;
			}
		}

		return handled;
	}

}
