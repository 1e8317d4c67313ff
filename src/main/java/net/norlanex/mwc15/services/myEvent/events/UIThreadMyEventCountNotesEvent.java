/*
 * Bundles four CountNotes values, one each for exhibitors, sessions, speakers and visitors, into a
 * single serializable object with a getter and setter per value.
 */
package net.norlanex.mwc15.services.myEvent.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.myEvent.objects.CountNotes;

public class UIThreadMyEventCountNotesEvent implements Serializable {

    /**
     * Any of these fields may be null, since neither the constructor nor the setters check their
     * arguments.
     */
    private CountNotes exhibitorCountNotes;
    private CountNotes sessionCountNotes;
    private CountNotes speakerCountNotes;
    private CountNotes visitorCountNotes;

    /**
     * All four parameters share the type CountNotes, so the compiler cannot catch arguments passed
     * out of order. Callers must follow the exhibitor, session, speaker, visitor sequence used
     * here.
     */
    public UIThreadMyEventCountNotesEvent(CountNotes exhibitorCountNotes, CountNotes sessionCountNotes, CountNotes speakerCountNotes, CountNotes visitorCountNotes) {
        this.exhibitorCountNotes = exhibitorCountNotes;
        this.sessionCountNotes = sessionCountNotes;
        this.speakerCountNotes= speakerCountNotes;
        this.visitorCountNotes = visitorCountNotes;
    }

    public CountNotes getExhibitorCountNotes() {
        return exhibitorCountNotes;
    }

    public void setExhibitorCountNotes(CountNotes exhibitorCountNotes) {
        this.exhibitorCountNotes = exhibitorCountNotes;
    }

    public CountNotes getSessionCountNotes() {
        return sessionCountNotes;
    }

    public void setSessionCountNotes(CountNotes sessionCountNotes) {
        this.sessionCountNotes = sessionCountNotes;
    }

    public CountNotes getSpeakerCountNotes() {
        return speakerCountNotes;
    }

    public void setSpeakerCountNotes(CountNotes speakerCountNotes) {
        this.speakerCountNotes = speakerCountNotes;
    }

    public CountNotes getVisitorCountNotes() {
        return visitorCountNotes;
    }

    public void setVisitorCountNotes(CountNotes visitorCountNotes) {
        this.visitorCountNotes = visitorCountNotes;
    }
}
