/*
 * Lazily creates a single GetProductService from the class named in className by reflection. It
 * caches that service in a static field for all later calls.
 */
package net.norlanex.mwc15.services.products;

public class GetProductFactory {

    private static volatile GetProductService instance = null;
    private static final String className = "net.norlanex.mwc15.servicesimplementations.products.implementations.GetProductServiceImpl";
    private static final Object syncObject = new Object();


    public static GetProductService getInstance() throws Exception {
        if (GetProductFactory.instance != null) {
            return GetProductFactory.instance;
        }
        synchronized (syncObject) {
            if (GetProductFactory.instance != null) {
                return GetProductFactory.instance;
            }
            // A failure to load, instantiate or cast the class is thrown to the caller and leaves
            // instance null, so the next call tries again.
            Class<?> c = Class.forName(className);
            GetProductFactory.instance = (GetProductService) c.newInstance();
            return GetProductFactory.instance;
        }
    }

}
