/*
 * ShopResponseCallback reads this static slot on every reply, so the provider installed here
 * decides how shop replies are handled.
 */
package unnamed;

public abstract class ShopHandlerHolder {

	private static ShopHandlerHolder instance;

	public static ShopHandlerHolder getInstance() {
		return instance;
	}

	public static void setInstance(ShopHandlerHolder inst) {
		instance = inst;
	}

	public abstract ShopResponseHandler getHandler();

}
