/*
 * Wraps an ArrayList of SessionHome in one serializable object. The list reference is kept and
 * returned without copying, so later changes to that list show through the getter.
 */
package net.norlanex.mwc15.services.myEvent.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class UIThreadSessionsListEvent implements Serializable {

    /**
     * The field has package access, so other classes in this package can read or replace it
     * without going through the accessors.
     */
    ArrayList<SessionHome> sessionList;

    public UIThreadSessionsListEvent(ArrayList<SessionHome> sessionList) {
        this.sessionList = sessionList;
    }

    public ArrayList<SessionHome> getSessionList() {
        return sessionList;
    }

    public void setSessionList(ArrayList<SessionHome> sessionList) {
        this.sessionList = sessionList;
    }
}
