package net.norlanex.mwc15.services.interests;

/**
 * Class to instantiate the service InterestsService implementation.
 *
 */
public class InterestsFactory {
	
	/**
	 * Name of the class to instantiate.
	 */
	private final static String className = "net.norlanex.mwc15.servicesimplementations.interests.implementations.GetInterestsServiceImpl";
	
	/**
	 * This instance is used as the singleton of the service.
	 */
	private static volatile InterestsService instance = null;
    
    private final static Object syncObject = new Object();

	/**
	 * Gets the implementation of the InterestsService.
	 * 
	 * @return The InterestsService implementation.
	 * @throws Exception An exception that could be thrown.
	 */
	public static InterestsService getInstance() throws Exception {
        if (instance != null) {
            return instance;
        }
        // Only one thread at a time enters here; checking null again makes sure a second caller
        // that waited does not create a second instance.
        synchronized (syncObject) {
            if (instance != null) {
                return instance;
            }
			// Loaded by name through reflection; a missing class or failing no-argument
			// constructor surfaces as the thrown Exception.
			instance = (InterestsService) Class.forName(className).newInstance();
		}
        return instance;
    }
    
}
