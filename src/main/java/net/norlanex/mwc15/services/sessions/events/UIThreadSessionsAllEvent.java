/*
 * Wraps a single SessionAll, which holds the per-day SessionDay lists, in a Serializable event;
 * the setter can replace the held reference, and it is never copied.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.sessions.objects.SessionAll;

public class UIThreadSessionsAllEvent implements Serializable{
    private static final long serialVersionUID = -5742017581576546376L;
    private SessionAll sessionAll;

    public UIThreadSessionsAllEvent(SessionAll sessionAll) {
        this.sessionAll = sessionAll;
    }

    public SessionAll getSessionAll() {
        return sessionAll;
    }

    public void setSessionAll(SessionAll sessionAll) {
        this.sessionAll = sessionAll;
    }
}
