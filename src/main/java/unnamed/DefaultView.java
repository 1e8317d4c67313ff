/*
 * Lets code that needs a CartManager run with no cart behaviour; getCart returns a fresh listener
 * on each call, and none of its callbacks act.
 */
package unnamed;

/**
 * Cart manager whose methods do nothing.
 */
public class DefaultView implements CartManager {

	@Override
	public void clear() {
		
	}

	@Override
	public void refresh() {

	}

	@Override
	public StatusListener getCart() {
		return new StatusListener() {
			@Override
			public void onSuccess() {				
			}

			@Override
			public void onFailure() {				
			}

			@Override
			public void toggleLoading() {
			}

			@Override
			public void hideLoading() {
			}
		};
	}

}
