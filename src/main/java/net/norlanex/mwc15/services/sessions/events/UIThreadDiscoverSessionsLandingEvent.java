/*
 * Carries a list of SessionHome items as a Serializable event; serializing it succeeds only when
 * the held list's elements are serializable too, because ArrayList writes each element out.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class UIThreadDiscoverSessionsLandingEvent implements Serializable{
    private ArrayList<SessionHome> sessionsTodayHome;

    public UIThreadDiscoverSessionsLandingEvent(ArrayList<SessionHome> sessionsTodayHome){
        this.sessionsTodayHome = sessionsTodayHome;
    }

    public ArrayList<SessionHome> getSessionsTodayHome() {
        return sessionsTodayHome;
    }

    public void setSessionsTodayHome(ArrayList<SessionHome> sessionsTodayHome) {
        this.sessionsTodayHome = sessionsTodayHome;
    }
}
