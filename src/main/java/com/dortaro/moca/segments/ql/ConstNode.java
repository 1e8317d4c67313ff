/*
 * A constant node whose value ignores the evaluation context.
 */
package com.dortaro.moca.segments.ql;

/**
 * A literal of the query.
 */
public class ConstNode implements Node
{
    private Value _value;

    protected ConstNode( Value value )
    {
        _value = value;
    }

    /**
     * Returns the same Value instance on every evaluation.
     */
    public Value eval( EvaluationContext ctx )
    {
        return _value;
    }

    public String toString()
    {
        return _value.toString();
    }
}
