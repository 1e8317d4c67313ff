/*
 * Answers symbol queries from the query-language evaluator by forwarding them to the library
 * instance. It returns null or false whenever the library is not initialized or has no instance.
 * It supplies no functions: getFunctionByName always returns null.
 */
package com.dortaro.moca.proximity.eval;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.core.Instance;
import com.dortaro.moca.segments.ql.EvaluationContext;
import com.dortaro.moca.segments.ql.Functor;

public class Evaluator implements EvaluationContext {

    public static Evaluator instance() {
        // Each call creates a new evaluator, which holds no state.
        return new Evaluator();
    }

    @Override
    public Object getSymbolValue(String symbol) {
        Object value = null;
        if(MOCA.initialized()) {
            Instance i = MOCA.getInstance();
            if(i != null) {
                value = i.getSymbolValue(symbol);
            }
        }
        return value;
    }

    @Override
    public boolean containsSymbol(String symbol) {
        boolean contains = false;
        if(MOCA.initialized()) {
            Instance i = MOCA.getInstance();
            if(i != null) {
                contains = i.containsSymbol(symbol);
            }
        }
        return contains;
    }

    @Override
    public Functor getFunctionByName(String functionName) {
        return null;
    }
}
