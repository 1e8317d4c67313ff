/*
 * Holds one full-text search hit as an id, a display name and a type, all set once in the
 * constructor.
 */
package net.norlanex.mwc15.services.fts.objects;

import java.io.Serializable;

/**
 * A search hit: the entity's id, the name shown and its type.
 */
public class FtsEntity implements Serializable {
    /**
     * Fixed for Java serialization; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1815734620962411071L;

    /**
     * ALL sits beside the four concrete kinds, and nothing here stops a hit from carrying it.
     */
    public enum EntityType {ALL, EXHIBITOR, SESSION, SPEAKER, POI}

    private long id;
    private String screenName;
    private EntityType type;

    public FtsEntity(long id, String screenName, EntityType type) {
        this.id = id;
        this.screenName = screenName;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public EntityType getType() {
        return type;
    }
}
