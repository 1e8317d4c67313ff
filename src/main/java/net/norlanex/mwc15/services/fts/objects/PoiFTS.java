/*
 * Builds an FtsEntity from an id and exhibitorName, fixing its type to POI.
 */
package net.norlanex.mwc15.services.fts.objects;

public class PoiFTS extends FtsEntity {

	public PoiFTS(long id, String exhibitorName) {
		super(id, exhibitorName, EntityType.POI);
	}

}
