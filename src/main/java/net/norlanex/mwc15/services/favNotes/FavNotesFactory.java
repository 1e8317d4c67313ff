package net.norlanex.mwc15.services.favNotes;

/**
 * Class to instantiate the service FavNotesService implementation.
 *
 */
public class FavNotesFactory {
	
	/**
	 * Name of the class to instantiate.
	 */
	private final static String className = "net.norlanex.mwc15.servicesimplementations.favNotes.implementations.FavNotesServiceImpl";
	
	/**
	 * This instance is used as the singleton of the service.
	 */
	private static volatile FavNotesService instance = null;
    
    private final static Object syncObject = new Object();

	/**
	 * Gets the implementation of the FavNotesService.
	 * 
	 * @return The FavNotesService implementation.
	 * @throws Exception An exception that could be thrown.
	 */
	public static FavNotesService getInstance() throws Exception {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two callers that both saw null from each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (syncObject) {
            if (instance != null) {
                return instance;
            }
			// The implementation is loaded by name, so there is no compile-time reference to it; a
			// missing class or failing no-argument constructor reaches the caller as the thrown
			// Exception.
			instance = (FavNotesService) Class.forName(className).newInstance();
		}
        return instance;
    }
			
}
