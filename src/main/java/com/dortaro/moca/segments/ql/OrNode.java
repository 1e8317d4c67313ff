package com.dortaro.moca.segments.ql;

import java.util.List;

/**
 * True when any child is true ($any); stops at the first child that is.
 */
public class OrNode implements Node
{
    private List< Node > _children;

    protected OrNode( List< Node > children )
    {
        _children = children;
    }

    public Value eval( EvaluationContext ctx )
    {
        for( Node child : _children )
        {
            if( child.eval( ctx ).isTrue() ) return Value.TRUE;
        }
        return Value.FALSE;
    }
}
