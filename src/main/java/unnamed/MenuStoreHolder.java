/*
 * MenuResponseHandler reads the store through this static slot, which is null until setInstance
 * runs.
 */
package unnamed;

public abstract class MenuStoreHolder {
	
	private static MenuStoreHolder instance;

	public static MenuStoreHolder getInstance() {		
		return instance;
	}
	
	public static void setInstance(MenuStoreHolder inst) {
		instance = inst;
	}
	
	public abstract MenuStore getMenuStore();

}
