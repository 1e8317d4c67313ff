/*
 * MenuResponseCallback reads this static slot on every response, so setInstance must run before
 * any menu response arrives.
 */
package unnamed;

public abstract class MenuHandlerHolder {

	private static MenuHandlerHolder instance;

	public static MenuHandlerHolder getInstance() {
		return instance;
	}

	public static void setInstance(MenuHandlerHolder inst) {
		instance = inst;
	}

	public abstract MenuHandler getHandler();

}
