/*
 * Serializable row for one session in lists and cards, built once by the constructor; afterwards
 * only the favourite flag can change, through setFavourite.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;

/**
 * A session as the lists and cards show it: eventDate is the event day's name ("dd-MM-yyyy"),
 * day its day of month, color the track colour ("#RRGGBB" or empty).
 */
public class SessionHome implements Serializable {
    private static final long serialVersionUID = -2143786011207763312L;

    private long id;
    private String name;
    /**
     * A Boolean that may be null; it is read only through isNotes, which folds null into false.
     */
    private Boolean notes;
    private boolean favourite;
    private String location;
    private String eventDate;
    private String startTime;
    private String endTime;
    /**
     * Stored apart from eventDate, and the constructor does not check that the two agree, so the
     * caller must pass a day that matches eventDate.
     */
    private int day;
    private String color;

    public SessionHome(long id, String name, Boolean notes, boolean favourite, String location,
                       String eventDate, String startTime, String endTime, int day, String color) {
        this.id = id;
        this.name = name;
        this.notes = notes;
        this.favourite = favourite;
        this.location = location;
        this.eventDate = eventDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.day = day;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isNotes() {
        // The null check avoids unboxing null: null gives false, Boolean.TRUE gives true and
        // Boolean.FALSE gives false.
        return notes != null && notes;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getLocation() {
        return location;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDay() {
        return day;
    }

    public String getColor() {
        return color;
    }
}
