/*
 * A mutable, serializable holder for one InterestsContainer. The constructor stores the given
 * container, and the getter and setter read or replace that same reference with no copying or null
 * check.
 */
package net.norlanex.mwc15.services.interests.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.InterestsContainer;

public class UIThreadGetInterestsNameEvent implements Serializable {

    private InterestsContainer interestsContainer;

    public UIThreadGetInterestsNameEvent(InterestsContainer interestsContainer) {
        this.interestsContainer = interestsContainer;
    }

    public InterestsContainer getInterestsContainer() {
        return interestsContainer;
    }

    public void setInterestsContainer(InterestsContainer interestsContainer) {
        this.interestsContainer = interestsContainer;
    }

}
