/*
 * Reads one experience from JSON. The trigger resolves its watched region through the data set's
 * Resolver, and the action is always a StandardAction that is linked back to this experience.
 */
package com.dortaro.moca.proximity;

import com.dortaro.moca.proximity.action.StandardAction;
import com.dortaro.moca.proximity.helpers.Resolver;
import com.dortaro.moca.proximity.trigger.Trigger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trigger and the action it fires: {"id", "trigger", "action"}.
 */
public class Experience {

    private final String _id;
    private final Trigger _trigger;
    private final Action _action;

    /**
     * There is no equals override, so CampaignManager's satisfied set tells experiences apart by
     * object identity.
     */
    public Experience(JSONObject json, Resolver resolver) throws JSONException {
        _id = json.getString("id");
        _trigger = new Trigger(json.getJSONObject("trigger"), resolver);
        _action = new StandardAction(json.getJSONObject("action"));
        // This must run after _action is set, so that the action's getExperience leads back here.
        _action.assignExperience(this);
    }

    public String getId() {
        return _id;
    }

    public Trigger getTrigger() {
        return _trigger;
    }

    public Action getAction() {
        return _action;
    }
}
