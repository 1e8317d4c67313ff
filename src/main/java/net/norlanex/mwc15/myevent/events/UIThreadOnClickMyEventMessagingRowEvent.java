/*
 * Holds the exhibitor id of a selected messaging row as a small event object; the id is set at
 * construction and can be replaced through its setter.
 */
package net.norlanex.mwc15.myevent.events;

/**
 * Informing of selected MessagingMyEventRowView element
 */
public class UIThreadOnClickMyEventMessagingRowEvent {

    private long idExhibitor;

    public UIThreadOnClickMyEventMessagingRowEvent(long idExhibitor) {
        this.idExhibitor = idExhibitor;
    }

    public long getIdExhibitor() {
        return idExhibitor;
    }

    public void setIdExhibitor(long idExhibitor) {
        this.idExhibitor = idExhibitor;
    }

}
