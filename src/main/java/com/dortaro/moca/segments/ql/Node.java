package com.dortaro.moca.segments.ql;

/**
 * A node of a parsed query.
 */
public interface Node
{
    Value eval( EvaluationContext ctx );
}
