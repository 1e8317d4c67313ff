/*
 * Reflectively instantiates the GetSessionDetailService implementation named by className on the
 * first request. It reuses that object afterwards, with double-checked locking on syncObject.
 */
package net.norlanex.mwc15.services.sessions;

public class GetSessionDetailFactory {

    /**
     * This field is volatile so that a thread taking the unlocked fast path sees a fully
     * constructed service, not a reference published before its constructor finished.
     */
    private static volatile GetSessionDetailService instance = null;
    private static final String className = "net.norlanex.mwc15.servicesimplementations.session.implementations.GetSessionDetailServiceImpl";
    private static final Object syncObject = new Object();


    public static GetSessionDetailService getInstance() throws Exception {
        if (GetSessionDetailFactory.instance != null) {
            return GetSessionDetailFactory.instance;
        }
        synchronized (syncObject) {
            if (GetSessionDetailFactory.instance != null) {
                return GetSessionDetailFactory.instance;
            }
            Class<?> c = Class.forName(className);
            GetSessionDetailFactory.instance = (GetSessionDetailService) c.newInstance();
            return GetSessionDetailFactory.instance;
        }
    }

}
