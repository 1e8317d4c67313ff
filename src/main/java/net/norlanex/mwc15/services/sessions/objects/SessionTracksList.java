/*
 * Serializable name and priority pair, both set only by the constructor; nothing in this class
 * sorts or compares tracks by priority.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;

/**
 * A track of the agenda: its name and priority.
 */
public class SessionTracksList implements Serializable {

    private static final long serialVersionUID = 4841560344823691818L;

    private String name;
    private int priority;

    public SessionTracksList(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }
}
