package net.norlanex.mwc15.services.speakers;

/**
 * The Class GetSpeakerDetailFactory.
 */
public class GetSpeakerDetailFactory {
	
	/** The sync object. */
	private static final Object syncObject = new Object();
	
	/** The class name. */
	private static final String className = "net.norlanex.mwc15.servicesimplementations.speaker.implementations.GetSpeakerDetailServiceImpl";
	
	/** The instance. */
	private static volatile GetSpeakerDetailService instance;

	/**
	 * Obtain an (initialised) instance of the preconfigured GetSpeakerDetailService implementation. The same instance of
	 * the implementation class will be returned every time this method is called.
	 * 
	 * @return instance
	 * @throws Exception if the implementation class cannot be loaded or instantiated
	 */
	public static GetSpeakerDetailService getInstance() throws Exception {

		GetSpeakerDetailService result = null;

		// Once set, instance is returned without taking the lock.
		if (instance != null) {
			result = instance;
		} else {
			synchronized (syncObject) {
				// Checked again under the lock, as another caller may have created the instance
				// while this one waited.
				if (instance != null) {
					result = instance;
				} else {
					// Reflection needs a public no-argument constructor; if loading or
					// construction throws, instance stays null and the next call retries.
					instance = (GetSpeakerDetailService) Class.forName(className).newInstance();
					result = instance;
				}
			}
		}

		return result;
	}
}
