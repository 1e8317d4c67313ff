/*
 * Lazily creates one shared GetDownloadableService by reflection, so every caller after the first
 * gets the same object.
 */
package net.norlanex.mwc15.services.downloadable;

public class GetDownloadableFactory {

    private static final String className = "net.norlanex.mwc15.servicesimplementations.downloadable.implementations.GetDownloadableServiceImpl";
    /**
     * volatile so that a thread skipping the lock sees the instance only after its constructor has
     * finished.
     */
    private static volatile GetDownloadableService instance;

    private final static Object syncObject = new Object();

    public static GetDownloadableService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        } else {
            synchronized (syncObject) {
                if (instance != null) {
                    return instance;
                } else {
                    // Requires the named class to have a public no-argument constructor.
                    instance = (GetDownloadableService) Class.forName(className).newInstance();
                    return instance;
                }
            }
        }
    }
}
