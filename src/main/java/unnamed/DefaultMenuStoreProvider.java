/*
 * Hands out one DefaultMenuData per provider; it is created on the first getMenuStore call and
 * reused after that.
 */
package unnamed;

public class DefaultMenuStoreProvider extends MenuStoreHolder {
	
	private MenuStore menuStore = null;

	@Override
	public MenuStore getMenuStore() {
		
		if(menuStore == null){
			 menuStore = new DefaultMenuData();
		}
		
		return menuStore;
	}
	
	

}
