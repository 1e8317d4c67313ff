/*
 * Builds an FtsEntity from an id and exhibitorName, fixing its type to EXHIBITOR.
 */
package net.norlanex.mwc15.services.fts.objects;

public class ExhibitorFTS extends FtsEntity {

	public ExhibitorFTS(long id, String exhibitorName) {
		super(id, exhibitorName, EntityType.EXHIBITOR);
	}

}
