/*
 * OrderListResponseHandler reads the converter through this static slot on every reply, so
 * setInstance must come first.
 */
package unnamed;

public abstract class OrderConverterHolder {

	private static OrderConverterHolder instance;

	public static void setInstance(OrderConverterHolder holder) {
		instance = holder;
		
	}

	public static OrderConverterHolder getInstance() {
		return instance;
	}

	public abstract OrderConverter getConverter();

}
