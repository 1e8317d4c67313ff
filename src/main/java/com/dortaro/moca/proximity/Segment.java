/*
 * Builds an audience segment from JSON, namely an id, a creation time, and a config object with a
 * name and a query. It holds the query as a Predicate, and evaluate asks that predicate to decide
 * whether a context matches the segment.
 */
package com.dortaro.moca.proximity;

import com.dortaro.moca.segments.Predicate;
import com.dortaro.moca.segments.ql.EvaluationContext;

import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Segment {

    private static final String MOCA_SEGMENT_ID_KEY = "segmentId";
    private static final String MOCA_SEGMENT_NAME_KEY = "name";
    private static final String MOCA_SEGMENT_CREATED_AT_KEY = "createdAt";
    private static final String MOCA_SEGMENT_CONFIG_KEY = "config";
    private static final String MOCA_SEGMENT_QUERY_KEY = "query";

    private String _id;
    private String _name;
    private long _createdAt;
    private Predicate _pred;

    public String getId() { return _id; }
    protected void setId(String id) { _id = id; }

    public String getName() {
        return _name;
    }
    protected void setName(String name) {
        _name = name;
    }

    public long getCreatedAt() {
        return _createdAt;
    }
    protected void setCreatedAt(long ts) {
        _createdAt = ts;
    }

    public Predicate getPredicate() { return _pred; }
    protected void setPredicate(Predicate pred) { _pred = pred; }

    /**
     * Requires segmentId, createdAt and a config object with name and query. The org.json getters
     * throw JSONException when any of these is missing or of the wrong type. A blank id or name is
     * rejected.
     */
    public static Segment fromJson(JSONObject json) throws JSONException {
        Segment seg = new Segment();
        String id = json.getString(MOCA_SEGMENT_ID_KEY);
        // The trim means an id of only spaces, such as "   ", is rejected as well as an empty one.
        if (id == null || id.trim().length() == 0) {
            throw new JSONException("invalid place id");
        }
        seg.setId(id);

        JSONObject cfgObj = json.getJSONObject(MOCA_SEGMENT_CONFIG_KEY);
        if (cfgObj == null) {
            throw new JSONException("invalid segment config");
        }

        seg.setCreatedAt(json.getLong(MOCA_SEGMENT_CREATED_AT_KEY));

        String name = cfgObj.getString(MOCA_SEGMENT_NAME_KEY);
        if (name == null || name.trim().length() == 0) {
            throw new JSONException("invalid segment name");
        }
        seg.setName(name);

        String queryStr = cfgObj.getString(MOCA_SEGMENT_QUERY_KEY);
        // The query is stored as a JSON string, not a nested object, so it is parsed a second time
        // here. Malformed text throws JSONException.
        JSONObject queryObj =  new JSONObject(queryStr);
        Predicate pred = Predicate.fromJson(queryObj);
        seg.setPredicate(pred);
        return seg;
    }

    /**
     * The result comes entirely from the predicate, so a predicate must be set, as fromJson does.
     */
    public boolean evaluate(EvaluationContext ctx) {
        return _pred.evaluate(ctx);
    }

    public void print(PrintStream ps) {
        print(ps, 0);
    }
    /**
     * Writes "Segment " followed by the id, with no trailing newline.
     */
    public void print(PrintStream ps, int indent) {
        ps.print("Segment " + _id);
    }
}
