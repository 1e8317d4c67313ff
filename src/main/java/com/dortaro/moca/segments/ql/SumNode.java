/*
 * Folds the children's values into one result with Value.add, working left to right.
 */
package com.dortaro.moca.segments.ql;

import java.util.List;

/**
 * The sum of the children, left to right.
 */
public class SumNode implements Node
{
    private List< Node > _children;

    protected SumNode( List< Node > children )
    {
        _children = children;
    }

    public Value eval( EvaluationContext ctx )
    {
        // The first child seeds the total, so the list must not be empty; a single child yields
        // its own value.
        Value result = _children.get( 0 ).eval( ctx );
        for( int i = 1; i < _children.size(); i++ )
        {
            result = result.add( _children.get( i ).eval( ctx ) );
        }
        return result;
    }
}
