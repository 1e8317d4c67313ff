/*
 * Converts a deserialized reply into one shop or a list of shops; ShopResponseHandlerImpl uses
 * both methods.
 */
package unnamed;

import talmeria.core.shops.Shop;

import java.util.List;

public interface ShopDataParser {
	Shop toShop(Object data);
	List<Shop> toShopList(Object data);

}
