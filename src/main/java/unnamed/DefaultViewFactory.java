package unnamed;

/**
 * Cart manager factory that returns a new {@link DefaultView} on each call.
 */
public class DefaultViewFactory extends CartProvider {

	/**
	 * Callers never get the same instance twice from this method.
	 */
	@Override
	public CartManager getCartManager() {
		return new DefaultView();
	}

}
