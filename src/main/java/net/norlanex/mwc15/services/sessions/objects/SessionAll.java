/*
 * Groups a full set of SessionDay entries in one Serializable object, each day holding its own
 * track and session lists; both the constructor and the setter store the list by reference.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class SessionAll implements Serializable {
    private static final long serialVersionUID = 6400608116212244989L;
    private ArrayList<SessionDay> sessionsDays;

    public SessionAll(ArrayList<SessionDay> sessionsDays) {
        this.sessionsDays = sessionsDays;
    }

    public ArrayList<SessionDay> getSessionsDays() {
        return sessionsDays;
    }

    public void setSessionsDays(ArrayList<SessionDay> sessionsDays) {
        this.sessionsDays = sessionsDays;
    }
}
