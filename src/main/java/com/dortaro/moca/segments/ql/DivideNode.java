package com.dortaro.moca.segments.ql;

import java.util.List;

/**
 * The first child divided by the second, as a double (7 / 2 is 3.5).
 */
public class DivideNode implements Node
{
    private List< Node > _children;

    protected DivideNode( List< Node > children )
    {
        _children = children;
    }

    public Value eval( EvaluationContext ctx )
    {
        double dividend = _children.get( 0 ).eval( ctx ).asDouble();
        return Value.create( dividend / _children.get( 1 ).eval( ctx ).asDouble() );
    }
}
