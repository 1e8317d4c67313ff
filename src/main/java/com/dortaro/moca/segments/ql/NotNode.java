/*
 * Inverts one child node's result, giving Value.FALSE when the child's value is true and
 * Value.TRUE otherwise.
 */
package com.dortaro.moca.segments.ql;

public class NotNode implements Node
{
    private Node _child;

    protected NotNode( Node child )
    {
        _child = child;
    }

    public Value eval( EvaluationContext ctx )
    {
        Value result = _child.eval( ctx );

        return result.isTrue() ? Value.FALSE : Value.TRUE;
    }
}
