/*
 * Parses segment queries with Parser.parseQuery and evaluates them against a fixed context whose
 * symbols come from a static map and which offers no functions. A query that parses holds or fails
 * according to isTrue, and every malformed query fails with the same message.
 */
package com.dortaro.moca.segments.ql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Segment queries: $all/$any, the relational operators, arithmetic, and malformed queries.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static final Map<String, Object> USER = new HashMap<String, Object>();

    static {
        USER.put("age", 18);
        USER.put("score", 3.0);
        USER.put("regStatus", "PAID");
    }

    /**
     * containsSymbol and getSymbolValue both read USER, and getFunctionByName answers null for any
     * name.
     */
    private static final EvaluationContext CTX = new EvaluationContext() {
        @Override
        public boolean containsSymbol(String name) {
            return USER.containsKey(name);
        }

        @Override
        public Object getSymbolValue(String name) {
            return USER.get(name);
        }

        @Override
        public Functor getFunctionByName(String lowCaseName) {
            return null;
        }
    };

    private static boolean holds(String query) throws QLParseException {
        return Parser.parseQuery(query).eval(CTX).isTrue();
    }

    @Test
    public void allNeedsEveryConditionAndAnyOne() throws Exception {
        // "paid" matches the stored "PAID", so string equality here ignores case.
        assertTrue(holds("{\"$all\":[{\"regStatus\":\"paid\"},{\"age\":18}]}"));
        assertFalse(holds("{\"$all\":[{\"regStatus\":\"PAID\"},{\"age\":19}]}"));
        assertTrue(holds("{\"$any\":[{\"regStatus\":\"FREE\"},{\"age\":18}]}"));
        // A condition on a symbol missing from USER is false rather than an error, so the whole
        // $any is false.
        assertFalse(holds("{\"$any\":[{\"regStatus\":\"FREE\"},{\"company\":\"Acme\"}]}"));
        // score is stored as 3.0 and compared with 3, so integer and decimal values compare by
        // number.
        assertTrue(holds("{\"$all\":[{\"$any\":[{\"age\":1},{\"age\":18}]},{\"score\":3}]}"));
    }

    @Test
    public void relationalOperatorsCompareTheSymbolWithTheValue() throws Exception {
        assertTrue(holds("{\"$all\":[{\"age\":{\"gt\":17}},{\"age\":{\"gte\":18}},{\"age\":{\"lte\":18}},{\"age\":{\"lt\":18.5}}]}"));
        assertFalse(holds("{\"$any\":[{\"age\":{\"gt\":18}},{\"age\":{\"lt\":18}},{\"age\":{\"ne\":18}}]}"));
        // gt on strings holds because "PAID" sorts after "FREE".
        assertTrue(holds("{\"$all\":[{\"regStatus\":{\"eq\":\"Paid\"}},{\"regStatus\":{\"ne\":\"FREE\"}},{\"regStatus\":{\"gt\":\"FREE\"}}]}"));
    }

    @Test
    public void arithmeticIsEvaluatedBeforeTheComparison() throws Exception {
        // Each arithmetic form gives 18: 10+5+3, 20−2 and 3×(4+2). divide [7,2] gives 3.5, so
        // score 3.0 < 3.5 holds; integer division would give 3 and the check would fail.
        assertTrue(holds("{\"$all\":[{\"age\":{\"eq\":{\"add\":[10,5,3]}}},{\"age\":{\"eq\":{\"subtract\":[20,2]}}},"
                + "{\"age\":{\"eq\":{\"multiply\":[3,{\"add\":[4,2]}]}}},{\"score\":{\"lt\":{\"divide\":[7,2]}}}]}"));
        assertFalse(holds("{\"$all\":[{\"score\":{\"gt\":{\"divide\":[7,2]}}}]}"));
    }

    @Test
    public void malformedQueriesAreRejected() {
        String[] malformed = {
                "{\"$all\":[{\"age\":18}",                      // not JSON
                "{\"$all\":[]}",                                // empty condition list
                "{\"age\":{\"gt\":1,\"lt\":9}}",                // two operators
                "{\"age\":{\"about\":18}}",                      // unknown operator
                "{\"1age\":18}",                                 // invalid identifier
                "{\"age\":{\"eq\":{\"power\":[2,3]}}}",          // unknown arithmetic operator
                "{\"age\":{\"eq\":{\"subtract\":[20]}}}",        // subtraction needs two operands
        };
        for (String query : malformed) {
            try {
                Parser.parseQuery(query);
                // fail throws an AssertionError, which the QLParseException catch does not take,
                // so a query that parses ends the test.
                fail("parsed " + query);
            } catch (QLParseException e) {
                // Every kind of malformed query, whether a syntax or a meaning error, reports this
                // same message.
                assertEquals("Invalid JSON syntax", e.getMessage());
            }
        }
    }
}
