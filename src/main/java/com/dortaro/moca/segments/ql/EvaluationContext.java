/*
 * Supplies symbol values and named functions to query nodes during evaluation.
 */
package com.dortaro.moca.segments.ql;

public interface EvaluationContext
{
    boolean containsSymbol( String name );

    Object getSymbolValue( String name );

    Functor getFunctionByName( String lowCaseName );
}
