/*
 * Serializable holder that carries a list of EntityObject values; it stores the caller's list
 * reference as given, without copying it.
 */
package net.norlanex.mwc15.services.bonasync.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.bonasync.object.EntityObject;

public class EntityTimestampEvent implements Serializable{
    private static final long serialVersionUID = 1473585690281862909L;
    private ArrayList<EntityObject> entities;
    
    /**
     * A null list is kept as null, and getEntities then returns null.
     */
    public EntityTimestampEvent(ArrayList<EntityObject> entities) {
	this.entities = entities;
    }
    
    public ArrayList<EntityObject> getEntities() {
        return entities;
    }
    
    public void setEntities(ArrayList<EntityObject> entities) {
        this.entities = entities;
    }
}
