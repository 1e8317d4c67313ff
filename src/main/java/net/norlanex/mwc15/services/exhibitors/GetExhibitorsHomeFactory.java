/*
 * Returns a single GetExhibitorsHomeService, created on the first call via Class.forName and
 * newInstance and reused afterwards.
 */
package net.norlanex.mwc15.services.exhibitors;

public class GetExhibitorsHomeFactory {

    private static final String className = "net.norlanex.mwc15.servicesimplementations.exhibitors.implementations.GetExhibitorsHomeServiceImpl";
    private static volatile GetExhibitorsHomeService instance;

    /**
     * Private lock object, so no outside code can synchronize on it and hold up creation.
     */
    private final static Object syncObject = new Object();

    public static GetExhibitorsHomeService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        } else {
            synchronized (syncObject) {
                if (instance != null) {
                    return instance;
                } else {
                    // If this throws, instance is left null and a later call tries again.
                    instance = (GetExhibitorsHomeService) Class.forName(className).newInstance();
                    return instance;
                }
            }
        }
    }

}
