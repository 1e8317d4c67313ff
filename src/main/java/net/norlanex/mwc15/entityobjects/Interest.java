/*
 * Represents one interest that can appear wherever a NetworkingListable is expected, by returning
 * its id and using its label as the name. It also stores an event id, a modification value and a
 * Long parent reference, none of which are checked here.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class Interest implements Serializable,NetworkingListable{
    private Long bonaEventId;
    private Long modifiedDate;
    private String label;
    private Long parent;
    private Long id;

    public Interest() {}

    public Interest(Long bonaEventId, Long modifiedDate, String label, Long parent, Long id) {
        this.bonaEventId = bonaEventId;
        this.modifiedDate = modifiedDate;
        this.label = label;
        this.parent = parent;
        this.id = id;
    }

    public Long getBonaEventId() {
        return bonaEventId;
    }

    public void setBonaEventId(Long bonaEventId) {
        this.bonaEventId = bonaEventId;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Satisfies NetworkingListable with the label, so setLabel also changes the name seen through
     * the interface. There is no separate name field.
     */
    @Override
    public String getName() {
        return this.label;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
