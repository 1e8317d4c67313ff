/*
 * Carries a list of ProgramButtonTextAndColor values as a Serializable event object; the
 * constructor and setter keep the caller's list reference rather than a copy.
 */
package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.ProgramButtonTextAndColor;

public class UIThreadProgrammesButtonsTextsAndColorsEvent implements Serializable{
    private static final long serialVersionUID = 4333850521644677670L;
    /**
     * Null if the constructor or setter received null, so readers using the getter should check
     * before iterating.
     */
    private ArrayList<ProgramButtonTextAndColor> programmesButtonsTextsAndColors;

    public UIThreadProgrammesButtonsTextsAndColorsEvent(ArrayList<ProgramButtonTextAndColor> programmesButtonsTextsAndColors){
        this.programmesButtonsTextsAndColors = programmesButtonsTextsAndColors;
    }

    public ArrayList<ProgramButtonTextAndColor> getProgrammesButtonsTextsAndColors() {
        return programmesButtonsTextsAndColors;
    }

    public void setProgrammesButtonsTextsAndColors(ArrayList<ProgramButtonTextAndColor> programmesButtonsTextsAndColors) {
        this.programmesButtonsTextsAndColors = programmesButtonsTextsAndColors;
    }
}
