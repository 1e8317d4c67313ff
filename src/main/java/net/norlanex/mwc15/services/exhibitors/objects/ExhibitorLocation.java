/*
 * Holds a stand's coordinates as two doubles and its name, hall and stand as strings. Every value
 * except idStand is fixed once built.
 */
package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;

/**
 * A stand: its situation (the location's name), hall and stand ids, and map coordinates.
 */
public class ExhibitorLocation implements Serializable {
    private static final long serialVersionUID = 3024530149L;

    private double latitude;
    private double longitude;
    private String situation;
    private String idHall;
    private String idStand;

    /**
     * The hall and stand ids are strings, so compare them with equals, not ==.
     */
    public ExhibitorLocation(double latitude, double longitude, String situation, String idHall, String idStand) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.situation = situation;
        this.idHall = idHall;
        this.idStand = idStand;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSituation() {
        return situation;
    }

    public String getIdHall() {
        return idHall;
    }

    public String getIdStand() {
        return idStand;
    }

    /**
     * idStand is the only value that can change after construction.
     */
    public void setIdStand(String idStand) {
        this.idStand = idStand;
    }
}
