/*
 * Carries a list of SessionDay entries as a Serializable event object; the constructor and setter
 * store the given list reference, so the getter returns that same list, including any later edits
 * to it.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionDay;

public class UIThreadSessionsFilteredEvent implements Serializable{
    private static final long serialVersionUID = -6453632141965591034L;
    private ArrayList<SessionDay> filteredSessions;

    public UIThreadSessionsFilteredEvent(ArrayList<SessionDay> filteredSessions){
        this.filteredSessions = filteredSessions;
    }

    public ArrayList<SessionDay> getFilteredSessions() {
        return filteredSessions;
    }

    public void setFilteredSessions(ArrayList<SessionDay> filteredSessions) {
        this.filteredSessions = filteredSessions;
    }
}
