/*
 * Names the four arithmetic operations and resolves them from text through a static map that the
 * class initializer fills once from the constants.
 */
package com.dortaro.moca.segments.ql;

import java.util.HashMap;
import java.util.Map;

public enum ArithOp
{
    Add       ( "$add"         ),
    Subtract  ( "$subtract"    ),
    Multiply  ( "$multiply"    ),
    Divide    ( "$divide"      );

    static final private Map< String, ArithOp > ArithOps = new HashMap< String, ArithOp >();

    static { initOps(); }

    /**
     * Lookup uses the lower-cased constant name, not the constructor string, so "MULTIPLY" yields
     * Multiply, while "$add" and unknown names yield null.
     */
    static public ArithOp fromString( String op )
    {
        if( ArithOps.isEmpty() ) initOps();

        return ArithOps.get( op.toLowerCase() );
    }

    ArithOp( String op )
    {
        _op = op;
    }

    private String _op;

    static private void initOps()
    {
        synchronized( ArithOp.class )
        {
            if( ArithOps.isEmpty() ) for( ArithOp op : ArithOp.values() )
            {
                ArithOps.put( op.name().toLowerCase(), op );
            }
        }
    }
}
