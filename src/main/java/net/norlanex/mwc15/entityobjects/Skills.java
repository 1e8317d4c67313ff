/*
 * A named skill tied to one visitor. As a NetworkingListable it supplies getName and getId, the
 * two @Override members. bonaEventId and modifiedDate are set through the constructor but have no
 * getters.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A skill of a visitor's profile (table visitor_skills).
 */
public class Skills implements Serializable, NetworkingListable {
    private Long bonaEventId;
    private Long modifiedDate;
    private Long visitorId;
    private String name;
    private Long id;

    /**
     * Leaves every field null, so getName and getId then return null.
     */
    public Skills() {}

    public Skills(Long bonaEventId, Long modifiedDate, Long visitorId, String name, Long id) {
        this.bonaEventId = bonaEventId;
        this.modifiedDate = modifiedDate;
        this.visitorId = visitorId;
        this.name = name;
        this.id = id;
    }

    public Long getVisitorId() {
        return visitorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Long getId() {
        return id;
    }
}
