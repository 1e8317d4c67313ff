/*
 * Lazily builds one GetMyEventHomeService by loading the class named in className through
 * reflection, then hands that same instance to every later caller.
 */
package net.norlanex.mwc15.services.myEvent;

public class GetMyEventHomeFactory {

    private static volatile GetMyEventHomeService instance = null;
    private static final String className = "net.norlanex.mwc15.servicesimplementations.myEvent.implementations.GetMyEventHomeServiceImpl";
    private static final Object syncObject = new Object();


    public static GetMyEventHomeService getInstance() throws Exception {
        if (GetMyEventHomeFactory.instance != null) {
            return GetMyEventHomeFactory.instance;
        }
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // recheck stops a thread that waited here from building a second instance.
        synchronized (syncObject) {
            if (GetMyEventHomeFactory.instance != null) {
                return GetMyEventHomeFactory.instance;
            }
            Class<?> c = Class.forName(className);
            GetMyEventHomeFactory.instance = (GetMyEventHomeService) c.newInstance();
            return GetMyEventHomeFactory.instance;
        }
    }

}
