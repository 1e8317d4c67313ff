/*
 * Creates one OrderDataParser on the first request and returns that instance on every later call.
 */
package unnamed;

public class OrderDataParserProvider extends ItemProviderFactory {

    private ItemProvider orderDataParser;

    @Override
    public ItemProvider getItemProvider() {
        if (orderDataParser == null) {
            orderDataParser = new OrderDataParser();
        }
        return orderDataParser;
    }
}
