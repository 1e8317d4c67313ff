package com.dortaro.moca.segments.ql;

import java.util.List;

/**
 * True when every child is true ($all); stops at the first child that is not.
 */
public class AndNode implements Node
{
    private List< Node > _children;

    protected AndNode( List< Node > children )
    {
        _children = children;
    }

    public Value eval( EvaluationContext ctx )
    {
        for( Node child : _children )
        {
            if( ! child.eval( ctx ).isTrue() ) return Value.FALSE;
        }
        return Value.TRUE;
    }
}
