/*
 * The id, entity and timestamp are set once in the constructor and only read back afterwards.
 */
package net.norlanex.mwc15.services.bonasync.object;

import java.io.Serializable;

/**
 * One bona_sync row: an entity and the time of its last sync.
 */
public class EntityObject implements Serializable {

    /**
     * Fixed for Java serialization; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 6908441859881460193L;

    private long id;
    private String entity;
    private long timestamp;

    public EntityObject(long id, String entity, long timestamp) {
        this.id = id;
        this.entity = entity;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getEntity() {
        return entity;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
