/*
 * A named visitor role that, as a NetworkingListable, supplies getName and getId. It is built
 * empty or with all four values, and it has no setters, so the values set at construction stay
 * fixed.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A visitor role (table visitor_roles), listed in the networking filters like an Interest.
 */
public class VisitorRole implements Serializable, NetworkingListable {
    private Long bonaEventId;
    private Long modifiedDate;
    private String name;
    private Long id;

    /**
     * Leaves every field null, so getName and getId then return null.
     */
    public VisitorRole() {}

    public VisitorRole(Long bonaEventId, Long modifiedDate, String name, Long id) {
        this.bonaEventId = bonaEventId;
        this.modifiedDate = modifiedDate;
        this.name = name;
        this.id = id;
    }

    public Long getBonaEventId() {
        return bonaEventId;
    }

    public Long getModifiedDate() {
        return modifiedDate;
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
