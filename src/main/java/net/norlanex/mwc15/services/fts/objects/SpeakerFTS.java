/*
 * Builds an FtsEntity from an id and screenName, fixing its type to SPEAKER.
 */
package net.norlanex.mwc15.services.fts.objects;

public class SpeakerFTS extends FtsEntity {

	public SpeakerFTS(long id, String screenName) {
		super(id, screenName, EntityType.SPEAKER);
	}

}
