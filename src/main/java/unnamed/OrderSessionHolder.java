/*
 * MainResponseHandler writes into the session through this static slot, so setInstance must run
 * before a checkout reply arrives.
 */
package unnamed;

public abstract class OrderSessionHolder {

	private static OrderSessionHolder instance;

	public static OrderSessionHolder getInstance() {
		return instance;
	}

	public static void setInstance(OrderSessionHolder inst) {
		instance = inst;
	}

	public abstract OrderSession getSession();

}
