/*
 * Describes one day of sessions: a day label, a date string and two lists, one of SessionTrack
 * groups that each carry their own SessionHome list, and one of SessionHome entries held directly.
 * Nothing in this class keeps the two lists in step; each setter replaces only its own field.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class SessionDay implements Serializable {
    private static final long serialVersionUID = 6400608116212244989L;

    private String day;
    private ArrayList<SessionTrack> sessionsTrack;
    private ArrayList<SessionHome> sessionHome;
    private String date;

    /**
     * The day label comes first and the date string last; both are plain Strings, so swapping them
     * compiles without error and silently mixes the values.
     */
    public SessionDay(String day, ArrayList<SessionTrack> sessionsTrack, ArrayList<SessionHome> sessionHome, String date) {
        this.day = day;
        this.sessionsTrack = sessionsTrack;
        this.sessionHome = sessionHome;
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<SessionTrack> getSessionsTrack() {
        return sessionsTrack;
    }

    public void setSessionsTrack(ArrayList<SessionTrack> sessionsTrack) {
        this.sessionsTrack = sessionsTrack;
    }

    public ArrayList<SessionHome> getSessionHome() {
        return sessionHome;
    }

    public void setSessionHome(ArrayList<SessionHome> sessionHome) {
        this.sessionHome = sessionHome;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
