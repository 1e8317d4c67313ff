package com.dortaro.moca.proximity;

import com.dortaro.moca.proximity.eval.Evaluator;
import com.dortaro.moca.proximity.helpers.Resolver;
import com.dortaro.moca.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Experiences for an audience: {"id", "name", "segment" (optional), "experiences": [...]}. Without
 * a segment the campaign is for everyone.
 */
public class Campaign {

    private final String _id;
    private final Segment _segment;
    private final List<Experience> _experiences = new ArrayList<Experience>();

    public Campaign(JSONObject json, Resolver resolver) throws JSONException {
        _id = json.getString("id");
        JSONObject segment = json.optJSONObject("segment");
        _segment = segment != null ? Segment.fromJson(segment) : null;
        JSONArray experiences = json.getJSONArray("experiences");
        for (int i = 0; i < experiences.length(); i++) {
            _experiences.add(new Experience(experiences.getJSONObject(i), resolver));
        }
    }

    public List<Experience> getExperiences() {
        return _experiences;
    }

    /**
     * Whether the current user is in the campaign's segment. A query that cannot be evaluated
     * (an operator its values do not support) counts as not in it.
     */
    public boolean isForCurrentUser() {
        try {
            return _segment == null || _segment.evaluate(Evaluator.instance());
        } catch (RuntimeException e) {
            MLog.w("Segment of campaign " + _id + " cannot be evaluated: " + e.getMessage());
            return false;
        }
    }
}
