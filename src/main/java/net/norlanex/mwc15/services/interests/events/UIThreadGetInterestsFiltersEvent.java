/*
 * Carries a parent label together with the interests listed under it.
 */
package net.norlanex.mwc15.services.interests.events;

import java.io.Serializable;
import java.util.ArrayList;
import net.norlanex.mwc15.entityobjects.Interest;

/**
 * The interests under one parent label.
 */
public class UIThreadGetInterestsFiltersEvent implements Serializable {
    private static final long serialVersionUID = 1345200147455003542L;

    private String filter;
    private ArrayList<Interest> interests;

    public UIThreadGetInterestsFiltersEvent(String filter, ArrayList<Interest> interests) {
        this.filter = filter;
        // The list is stored by reference, so later changes by the sender are visible through
        // getInterests.
        this.interests = interests;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }
}
