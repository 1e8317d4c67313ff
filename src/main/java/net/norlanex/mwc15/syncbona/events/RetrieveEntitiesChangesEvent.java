/*
 * Carries the result of a change-fetch step: a success flag plus two EntityChanges values, one for
 * updates and one for deletes, kept in separate fields so a receiver can apply each set on its
 * own. All three fields are set by the constructor and can be replaced later through setters.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.EntityChanges;

public class RetrieveEntitiesChangesEvent implements Serializable {
	
	/**
	 * This id has the same value as the one in RetrieveBonaParamsEvent; serialization checks the
	 * id together with the class name, so the two classes do not clash.
	 */
	private static final long serialVersionUID = -6836516419308463330L;
	
	private boolean responseSuccess;
	
    private EntityChanges  entitiesChangesUpdates ;
    
    private EntityChanges  entitiesChangesDeletes ;

	public RetrieveEntitiesChangesEvent(boolean responseSuccess, EntityChanges entitiesChangesUpdates, EntityChanges entitiesChangesDeletes) {
		this.responseSuccess = responseSuccess;
		this.entitiesChangesUpdates = entitiesChangesUpdates;
		this.entitiesChangesDeletes = entitiesChangesDeletes;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public EntityChanges getEntitiesChangesUpdates() {
		return entitiesChangesUpdates;
	}

	public void setEntitiesChangesUpdates(EntityChanges entitiesChangesUpdates) {
		this.entitiesChangesUpdates = entitiesChangesUpdates;
	}

	public EntityChanges getEntitiesChangesDeletes() {
		return entitiesChangesDeletes;
	}

	public void setEntitiesChangesDeletes(EntityChanges entitiesChangesDeletes) {
		this.entitiesChangesDeletes = entitiesChangesDeletes;
	}

}
