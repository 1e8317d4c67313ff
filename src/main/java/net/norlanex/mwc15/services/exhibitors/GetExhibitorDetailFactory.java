/*
 * Provides one lazily created GetExhibitorDetailService shared by all callers, loading its
 * implementation class by name at first use.
 */
package net.norlanex.mwc15.services.exhibitors;

public class GetExhibitorDetailFactory {

    private static final String className = "net.norlanex.mwc15.servicesimplementations.exhibitors.implementations.GetExhibitorDetailServiceImpl";
    private static volatile GetExhibitorDetailService instance;

    private final static Object syncObject = new Object();

    public static GetExhibitorDetailService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        } else {
            synchronized (syncObject) {
                // The second check inside the synchronized block stops a thread that waited on the
                // lock from replacing the instance another thread has just set.
                if (instance != null) {
                    return instance;
                } else {
                    instance = (GetExhibitorDetailService) Class.forName(className).newInstance();
                    return instance;
                }
            }
        }
    }

}
