/*
 * Supplies one shared GetSessionsService. It is built on the first call by loading the class named
 * in className and calling its no-argument constructor reflectively.
 */
package net.norlanex.mwc15.services.sessions;

public class GetSessionsFactory {

    private static volatile GetSessionsService instance = null;
    private static final String className = "net.norlanex.mwc15.servicesimplementations.session.implementations.GetSessionsHomeServiceImpl";
    private static final Object syncObject = new Object();


    public static GetSessionsService getInstance() throws Exception {
        if (GetSessionsFactory.instance != null) {
            return GetSessionsFactory.instance;
        }
        // The lock is taken only while instance is null. The recheck inside it keeps two racing
        // threads from each creating a service.
        synchronized (syncObject) {
            if (GetSessionsFactory.instance != null) {
                return GetSessionsFactory.instance;
            }
            Class<?> c = Class.forName(className);
            GetSessionsFactory.instance = (GetSessionsService) c.newInstance();
            return GetSessionsFactory.instance;
        }
    }

}
