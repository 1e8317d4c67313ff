/*
 * Creates a ShopJsonParser on first use and returns that same instance afterwards.
 */
package unnamed;

public class ShopParserProvider extends ShopDataParserHolder {

    private ShopDataParser shopParser;

    @Override
    public ShopDataParser getParser() {
        if (shopParser == null) {
            shopParser = new ShopJsonParser();
        }
        return shopParser;
    }
}
