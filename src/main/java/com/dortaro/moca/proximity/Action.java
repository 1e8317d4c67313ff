package com.dortaro.moca.proximity;

/**
 * What an experience does when its trigger fires.
 */
public interface Action {

    /** The id of the experience the action belongs to. */
    String getActionId();

    Experience getExperience();

    /** The text of the local push sent when the action fires in the background. */
    String getBackgroundAlert();

    /** Asks the handler whether the action may fire now, and fires it if so. */
    boolean fire(Situation situation, ActionHandler handler);

    void assignExperience(Experience experience);

    Object getContent();

    String getCaption();
}
