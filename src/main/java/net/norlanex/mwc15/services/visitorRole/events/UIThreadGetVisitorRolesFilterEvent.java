/*
 * Serializable event object holding the list of VisitorRole objects for a roles-filter result; the
 * constructor and setter store the given list reference, and the getter returns that same list.
 */
package net.norlanex.mwc15.services.visitorRole.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.VisitorRole;

public class UIThreadGetVisitorRolesFilterEvent implements Serializable {

    private ArrayList<VisitorRole> visitorRoles;

    public UIThreadGetVisitorRolesFilterEvent(ArrayList<VisitorRole> visitorRoles) {
        this.visitorRoles = visitorRoles;
    }

    public ArrayList<VisitorRole> getVisitorRoles() {
        return visitorRoles;
    }

    public void setVisitorRoles(ArrayList<VisitorRole> visitorRoles) {
        this.visitorRoles = visitorRoles;
    }
}
