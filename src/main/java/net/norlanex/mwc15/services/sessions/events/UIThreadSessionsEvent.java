/*
 * Carries a list of SessionDaysList entries, each a per-day summary with a date and a session
 * count, as a Serializable event; the list passed in is stored by reference and returned as is.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionDaysList;

public class UIThreadSessionsEvent implements Serializable{
    private static final long serialVersionUID = -8077658877716296150L;
    private ArrayList<SessionDaysList> agendaItems;

    public UIThreadSessionsEvent(ArrayList<SessionDaysList> agendaItems){
        this.agendaItems = agendaItems;
    }

    public ArrayList<SessionDaysList> getAgendaItems() {
        return agendaItems;
    }

    public void setAgendaItems(ArrayList<SessionDaysList> agendaItems) {
        this.agendaItems = agendaItems;
    }
}
