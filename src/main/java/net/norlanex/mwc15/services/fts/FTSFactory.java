package net.norlanex.mwc15.services.fts;

/**
 * Class to instantiate the service FTSService implementation.
 *
 */
public class FTSFactory {
	
	/**
	 * Name of the class to instantiate.
	 */
	private final static String className = "net.norlanex.mwc15.servicesimplementations.fts.implementations.FTSServiceImpl";
	
	/**
	 * This instance is used as the singleton of the service.
	 */
	private static volatile FTSService instance = null;
    
    private final static Object syncObject = new Object();

	/**
	 * Gets the implementation of the FTSService.
	 * 
	 * @return The FTSService implementation.
	 * @throws Exception An exception that could be thrown.
	 */
	public static FTSService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        }
        // Only one thread at a time runs this block; the repeated null check makes sure the class
        // is instantiated once even when callers race past the first check.
        synchronized (syncObject) {
            if (instance != null) {
                return instance;
            }
			// The implementation is found by name at runtime; a class-not-found or instantiation
			// failure propagates as Exception.
			instance = (FTSService) Class.forName(className).newInstance();
		}
        return instance;
    }
    
}
