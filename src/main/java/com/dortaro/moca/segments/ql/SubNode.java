/*
 * Subtracts the second child's value from the first's.
 */
package com.dortaro.moca.segments.ql;

import java.util.List;

/**
 * The first child minus the second.
 */
public class SubNode implements Node
{
    private List< Node > _children;

    protected SubNode( List< Node > children )
    {
        _children = children;
    }

    public Value eval( EvaluationContext ctx )
    {
        // Needs at least two children; any beyond the second are ignored.
        return _children.get( 0 ).eval( ctx ).subtract( _children.get( 1 ).eval( ctx ) );
    }
}
