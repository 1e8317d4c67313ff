/*
 * Lazily builds one shared GetBonaSyncDataService by loading its implementation class by name, so
 * callers depend only on the interface.
 */
package net.norlanex.mwc15.services.bonasync;

public class GetBonaSyncDataFactory {
    private static final String className = "net.norlanex.mwc15.servicesimplementations.bonasync.implementations.GetBonaSyncDataServiceImpl";
    private static volatile GetBonaSyncDataService instance;

    private final static Object syncObject = new Object();

    public static GetBonaSyncDataService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        } else {
            synchronized (syncObject) {
                // Rechecked under the lock so that two threads racing past the first check still
                // create only one instance.
                if (instance != null) {
                    return instance;
                } else {
                    instance = (GetBonaSyncDataService) Class.forName(className).newInstance();
                    return instance;
                }
            }
        }
    }
}
