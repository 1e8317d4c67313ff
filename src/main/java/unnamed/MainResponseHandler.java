/*
 * Turns a response body into a call on the view. The callback is chosen from the request code and
 * from the id of the single parsed entry. The view must implement the interface that matches the
 * request code, because it is cast to MenuLoadView, CheckoutCallback or ValidationView without a
 * check.
 */
package unnamed;

import java.util.List;

public class MainResponseHandler implements ResponseDispatcher {

	@Override
	public boolean dispatch(RetrievalCallback view, byte[] response,
			int requestCode) {
		boolean handled = false;
		List<ParsedEntry> entries = Serializer.getInstance()
				.parseEntries(response);
		// If the body yields no list, or a list without exactly one entry, the view gets onTimeout
		// and the response still counts as handled.
		if (entries == null || entries.size() != 1) {
			view.onTimeout();
			handled = true;
		} else {
			ParsedEntry first = entries.get(0);
			Object data = Serializer.getInstance().deserialize(response);
			ItemProvider provider = ItemProviderFactory.getInstance()
					.getItemProvider();
			// A request code other than 504, 508 or 512 matches no case, so handled stays false.
			switch (requestCode) {

			case 504:
				switch (first.getId()) {
				case 0:
					((MenuLoadView) view).onMenuLoaded();
					handled = true;
					break;
				case 99:
					((MenuLoadView) view).onMenuEmpty();
					handled = true;
					break;
				case 411:
					((MenuLoadView) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((MenuLoadView) view).onTimeout();
					handled = true;
					break;
				// Any status id without its own case falls back to onTimeout.
				default:
					((MenuLoadView) view).onTimeout();
					handled = true;
					break;
				}
				break;
			case 508:
				switch (first.getId()) {
				case 0:
					// A session with currentOrder set must exist. historyId is set from getHistoryId
					// before the view gets the items and getOrderId.
					OrderSessionHolder.getInstance().getSession().currentOrder.historyId = provider.getHistoryId(data);
					((CheckoutCallback) view).onCheckoutResult(
							provider.getItems(data),
							provider.getOrderId(data));
					handled = true;
					break;
				case 411:
					((CheckoutCallback) view).onUnavailable();
					handled = true;
					break;
				case 412:
					((CheckoutCallback) view).onTimeout();
					handled = true;
					break;
				default:
					((CheckoutCallback) view).onTimeout();
					handled = true;
					break;
				}
				break;

			case 512:
				switch (first.getId()) {
				case 0:
					((ValidationView) view).onValid();
					handled = true;
					break;
				case 99:
					((ValidationView) view).onInvalid();
					handled = true;
					break;
				default:
					((ValidationView) view).onTimeout();
					handled = true;
					break;
				}
				break;
			}
		}
		return handled;
	}

}
