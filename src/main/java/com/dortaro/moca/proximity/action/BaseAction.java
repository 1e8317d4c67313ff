package com.dortaro.moca.proximity.action;

import com.dortaro.moca.proximity.Action;
import com.dortaro.moca.proximity.ActionHandler;
import com.dortaro.moca.proximity.Experience;
import com.dortaro.moca.proximity.Situation;

import java.util.Date;

/**
 * Default implementation of Action interface.
 */
public abstract class BaseAction implements Action, ActionConstants {

    /**
     * Null only for actions built through the no-argument constructor, until assignExperience sets
     * it.
     */
    private Experience _experience;

    protected BaseAction(Experience exp) {
        if (exp == null) {
            throw new IllegalArgumentException("Experience cannot be null");
        }
        _experience = exp;
    }

    // This default ctor is needed for action subclasses instantiated from
    // json. We perform BaseAction field initialization manually in this case.
    protected BaseAction() {
    }

    @Override
    public String getActionId() {
        // Guards against actions from JSON whose experience is not assigned yet.
        return _experience != null ? _experience.getId() : null;
    }

    @Override
    public Experience getExperience() {
        return _experience;
    }

    @Override
    public String getBackgroundAlert() {
        // default does not have alert text
        return null;
    }

    /**
     * Returns true whenever a listener is given, even when the listener refuses the fire; returns
     * false only for a null listener.
     */
    @Override
    public boolean fire(Situation situation, ActionHandler listener) {
        boolean handled = false;
        if (listener != null) {
            boolean canFire = listener.checkActionFire(situation, this, getContent(), new Date());
            if (canFire) {
                listener.actionDidFired(situation, this, getContent());
            }
            handled = true;
        }
        return handled;
    }

    // For internal use...
    @Override
    public void assignExperience(Experience e) {
        _experience = e;
    }
}
