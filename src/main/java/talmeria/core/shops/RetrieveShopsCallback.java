package talmeria.core.shops;

import java.util.List;

/**
 * Used by both retrieveShops and retrieveShop, so even a single shop arrives as a list.
 */
public interface RetrieveShopsCallback {
	/**
	 * Tells retrieved shops.
	 * 
	 * @param shops
	 *            List of shops retrieved from repository.
	 */
	public void onRetrieveShopsOK(List<Shop> shops);

	/**
	 * Retrieve shops not possible.
	 */
	public void onRetrieveShopsNotPossible();

}
