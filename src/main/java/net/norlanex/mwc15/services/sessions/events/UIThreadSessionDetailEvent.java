/*
 * Wraps one SessionDetail in a Serializable event; only the reference is stored, and SessionDetail
 * has a setter for every field, so later changes made through that object are visible to every
 * holder of this event.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.sessions.objects.SessionDetail;

public class UIThreadSessionDetailEvent implements Serializable{
    private static final long serialVersionUID = -7346841343697065155L;
    private SessionDetail sessionDetail;

    public UIThreadSessionDetailEvent(SessionDetail sessionDetail) {
        this.sessionDetail = sessionDetail;
    }

    public SessionDetail getSessionDetail() {
        return sessionDetail;
    }

    public void setSessionDetail(SessionDetail sessionDetail) {
        this.sessionDetail = sessionDetail;
    }
}
