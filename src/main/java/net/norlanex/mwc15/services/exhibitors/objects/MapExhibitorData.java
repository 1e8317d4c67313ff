/*
 * Serializable triple of name, stand id and external id, set together by the constructor and
 * changeable one at a time through setters.
 */
package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;

public class MapExhibitorData implements Serializable {
    private String name;
    private String standId;
    private String externalId;

    /**
     * Takes standId before name, unlike the field order, so swapped arguments still compile and
     * land in the wrong fields.
     */
    public MapExhibitorData(String standId, String name, String externalId) {
        this.name = name;
        this.standId = standId;
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStandId() {
        return standId;
    }

    public void setStandId(String standId) {
        this.standId = standId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
