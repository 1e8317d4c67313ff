package net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean;

/**
 * An entry of the map drawer that moves the camera to a place (a hall).
 */
public class Shortcut {

    public String id;
    public String title;
    public double latitude;
    public double longitude;
    public double altitude;

    public Shortcut(String id, String title, double latitude, double longitude, double altitude) {
        this.id = id;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
