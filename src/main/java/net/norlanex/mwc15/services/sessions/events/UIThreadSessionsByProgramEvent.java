/*
 * Holds a list of SessionHome items in a Serializable event object; the field is set only through
 * the constructor or setter, and each stores the caller's list reference unchanged.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class UIThreadSessionsByProgramEvent implements Serializable{
    private static final long serialVersionUID = -865001433102572131L;
    private ArrayList<SessionHome> sessions;

    public UIThreadSessionsByProgramEvent(ArrayList<SessionHome> sessions) {
        this.sessions = sessions;
    }

    public ArrayList<SessionHome> getSessions() {
        return sessions;
    }

    public void setSessions(ArrayList<SessionHome> sessions) {
        this.sessions = sessions;
    }
}
