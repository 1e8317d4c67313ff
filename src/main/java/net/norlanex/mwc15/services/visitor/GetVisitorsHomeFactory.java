/*
 * Lazily builds one shared GetVisitorsHomeService by reflectively instantiating the class named in
 * className; any loading, access or cast failure propagates out of getInstance.
 */
package net.norlanex.mwc15.services.visitor;

public class GetVisitorsHomeFactory {
	
	/** The sync object. */
	private static final Object syncObject = new Object();
	
	/** The class name. */
	private static final String className = "net.norlanex.mwc15.servicesimplementations.visitor.implementations.GetVisitorsHomeServiceImpl";
	
	/** The instance. */
	private static volatile GetVisitorsHomeService instance;

	public static GetVisitorsHomeService getInstance() throws Exception {

		GetVisitorsHomeService result = null;

		// Once instance is set, this unlocked read returns it without synchronizing.
		if (instance != null) {
			result = instance;
		} else {
			synchronized (syncObject) {
				if (instance != null) {
					result = instance;
				} else {
					instance = (GetVisitorsHomeService) Class.forName(className).newInstance();
					result = instance;
				}
			}
		}

		return result;
	}
}
