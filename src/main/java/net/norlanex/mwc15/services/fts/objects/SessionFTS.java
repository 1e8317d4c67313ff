/*
 * Builds an FtsEntity from an id and session name, fixing its type to SESSION.
 */
package net.norlanex.mwc15.services.fts.objects;

public class SessionFTS extends FtsEntity {

	public SessionFTS(long id, String name) {
		super(id, name, EntityType.SESSION);
	}

}
