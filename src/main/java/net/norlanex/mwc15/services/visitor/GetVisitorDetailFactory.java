package net.norlanex.mwc15.services.visitor;

/**
 * The Class GetVisitorDetailFactory.
 */
public class GetVisitorDetailFactory {
	
	/** The sync object. */
	private static final Object syncObject = new Object();
	
	/** The class name. */
	private static final String className = "net.norlanex.mwc15.servicesimplementations.visitor.implementations.GetVisitorDetailServiceImpl";
	
	/** The instance. */
	private static volatile GetVisitorDetailService instance;

	/**
	 * Obtain an (initialised) instance of the preconfigured GetVisitorDetailService implementation. The same instance of
	 * the implementation class will be returned every time this method is called.
	 * 
	 * @return instance
	 * @throws Exception if the implementation class cannot be loaded or instantiated
	 */
	public static GetVisitorDetailService getInstance() throws Exception {

		GetVisitorDetailService result = null;

		if (instance != null) {
			result = instance;
		} else {
			synchronized (syncObject) {
				// Second check under the lock: a caller that waited here must reuse the instance
				// created meanwhile, not build another.
				if (instance != null) {
					result = instance;
				} else {
					// Needs a public no-argument constructor; on any exception instance remains
					// null, so a later call tries again.
					instance = (GetVisitorDetailService) Class.forName(className).newInstance();
					result = instance;
				}
			}
		}

		return result;
	}
}
