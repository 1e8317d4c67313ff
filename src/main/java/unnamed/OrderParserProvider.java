/*
 * Creates an OrderJsonParser on first use and returns that same instance afterwards.
 */
package unnamed;

public class OrderParserProvider extends OrderConverterHolder {

    private OrderConverter orderParser;

    @Override
    public OrderConverter getConverter() {
        if (orderParser == null) {
            orderParser = new OrderJsonParser();
        }
        return orderParser;
    }
}
