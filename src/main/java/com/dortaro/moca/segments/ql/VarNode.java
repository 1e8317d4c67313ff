package com.dortaro.moca.segments.ql;

/**
 * A symbol of the evaluation context, such as a user property. An absent symbol, or one whose
 * value has no query type, evaluates to NULL.
 */
public class VarNode implements Node
{
    private String _name;

    protected VarNode( String name )
    {
        _name = name;
    }

    public Value eval( EvaluationContext ctx )
    {
        Value v = ctx.containsSymbol( _name ) ? Value.create( ctx.getSymbolValue( _name ) ) : null;
        return v != null ? v : Value.NULL;
    }

    public String toString()
    {
        return _name;
    }
}
