package com.dortaro.moca.segments;

import com.dortaro.moca.segments.ql.EvaluationContext;
import com.dortaro.moca.segments.ql.Node;
import com.dortaro.moca.segments.ql.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A segment condition: a parsed query that holds or not for an evaluation context.
 */
public class Predicate {

    private final Node _root;

    private Predicate(Node root) {
        _root = root;
    }

    public static Predicate fromJson(JSONObject json) throws JSONException {
        return new Predicate(Parser.parseQuery(json));
    }

    public boolean evaluate(EvaluationContext ctx) {
        return _root.eval(ctx).isTrue();
    }
}
