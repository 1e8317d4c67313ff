/*
 * Lazily builds a single shared VisitorRolesService by reflectively instantiating the named
 * implementation class, with double-checked locking on syncObject.
 */
package net.norlanex.mwc15.services.visitorRole;

public class VisitorRolesFactory {

    private static final String className = "net.norlanex.mwc15.servicesimplementations.visitorRoles.implementations.GetVisitorRolesServiceImpl";

    private static volatile VisitorRolesService instance = null;
    private static final Object syncObject = new Object();

    public static VisitorRolesService getInstance() throws Exception {

        if (null != instance) {
            return instance;
        } else {
            synchronized (syncObject) {
                // The second check stops a thread that waited on the lock from creating another
                // instance.
                if (null != instance) {
                    return instance;
                } else {
                    instance = (VisitorRolesService) Class.forName(className).newInstance();
                }
            }
            return instance;
        }

    }
}
