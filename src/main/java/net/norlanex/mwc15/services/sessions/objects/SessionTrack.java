/*
 * Groups the sessions of one track: a track name, an int priority and a list of SessionHome
 * entries, all settable after construction, with the list kept by reference.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionTrack implements Serializable {
    private static final long serialVersionUID = 6400608116212244989L;

    private String track;
    private int priority;
    private ArrayList<SessionHome> sessionHome;

    public SessionTrack(String track, int priority, ArrayList<SessionHome> sessionHome) {
        this.track = track;
        this.priority = priority;
        this.sessionHome = sessionHome;
    }

    /**
     * Static, so it needs no instance, and it always returns the class's private serialVersionUID
     * constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ArrayList<SessionHome> getSessionHome() {
        return sessionHome;
    }

    public void setSessionHome(ArrayList<SessionHome> sessionHome) {
        this.sessionHome = sessionHome;
    }
}
