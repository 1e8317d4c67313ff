/*
 * Lazily builds one shared GetSpeakersHomeService by reflectively instantiating the class named in
 * className, then returns that same object from every later getInstance call.
 */
package net.norlanex.mwc15.services.speakers;

public class GetSpeakersHomeFactory {
	
	/** The sync object. */
	private static final Object syncObject = new Object();
	
	/** The class name. */
	private static final String className = "net.norlanex.mwc15.servicesimplementations.speaker.implementations.GetSpeakerHomeServiceImpl";
	
	/** The instance. */
	private static volatile GetSpeakersHomeService instance;

	public static GetSpeakersHomeService getInstance() throws Exception {

		GetSpeakersHomeService result = null;

		if (instance != null) {
			result = instance;
		} else {
			// Rechecking under the lock keeps two threads that both saw null from creating
			// separate instances.
			synchronized (syncObject) {
				if (instance != null) {
					result = instance;
				} else {
					instance = (GetSpeakersHomeService) Class.forName(className).newInstance();
					result = instance;
				}
			}
		}

		return result;
	}
}
