/*
 * ShopResponseHandlerImpl reads the parser through this static slot, so setInstance must run
 * before shop replies arrive.
 */
package unnamed;

public abstract class ShopDataParserHolder {

	private static ShopDataParserHolder instance;

	public static ShopDataParserHolder getInstance() {
		return instance;
	}

	public static void setInstance(ShopDataParserHolder inst) {
		instance = inst;
	}

	public abstract ShopDataParser getParser();

}
