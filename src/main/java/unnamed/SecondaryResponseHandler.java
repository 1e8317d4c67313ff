/*
 * Answers requests 504 and 508 without reading the reply, and reports any other request code as
 * not handled.
 */
package unnamed;

public class SecondaryResponseHandler implements ResponseDispatcher {

	@Override
	public boolean dispatch(RetrievalCallback view, byte[] response,
			int requestCode) {
		boolean handled = true;
		switch (requestCode) {
		
		case 504:
			((MenuLoadView) view).onMenuLoaded();
			break;	
		
		case 508:
			// Math.random() is below 1, so the id ranges from 0 to 998; for example, 0.5 gives
			// 499.5, which truncates to 499.
			Double rand = Math.random() * 999;
			((CheckoutCallback) view).onCheckoutResult(null, rand.intValue());
			break;
		default:
			handled = false;
		}
		return handled;
	}

}
