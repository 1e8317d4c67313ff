package net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean;

import java.io.Serializable;

/**
 * Position of a waiting-times POI: degrees, the map altitude of its floor, and its building.
 */
public class PoiLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private double altitude;
    private String building;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getBuilding() {
        return building;
    }
}
