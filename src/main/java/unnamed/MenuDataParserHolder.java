/*
 * getInstance returns null until setInstance runs, so a subclass must be installed before
 * MenuStore.syncFromPersistent is called.
 */
package unnamed;

public abstract class MenuDataParserHolder {

	private static MenuDataParserHolder instance;

	public static MenuDataParserHolder getInstance() {
		return instance;
	}

	public static void setInstance(MenuDataParserHolder inst) {
		instance = inst;
	}

	public abstract MenuDataParser getParser();

}
