/*
 * Wraps a list of SessionHome items in a Serializable event object; the constructor and setter
 * store the caller's list reference itself, so later changes to that list show through the getter.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class UIThreadDiscoverSessionsEvent implements Serializable{
    private static final long serialVersionUID = -8077658877716296150L;
    private ArrayList<SessionHome> sessionsTodayHome;

    public UIThreadDiscoverSessionsEvent(ArrayList<SessionHome> sessionsTodayHome){
        this.sessionsTodayHome = sessionsTodayHome;
    }

    public ArrayList<SessionHome> getSessionsTodayHome() {
        return sessionsTodayHome;
    }

    public void setSessionsTodayHome(ArrayList<SessionHome> sessionsTodayHome) {
        this.sessionsTodayHome = sessionsTodayHome;
    }
}
