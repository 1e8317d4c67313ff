/*
 * Lists the relational operators a query may name, each pairing the key written in query JSON with
 * a readable phrase. fromString resolves a key through a static map that is filled from the
 * constants on the first lookup. The keys carry no "$" prefix, so a query writes "gt" or
 * "startsWith".
 */
package com.dortaro.moca.segments.ql;

import java.util.HashMap;
import java.util.Map;

public enum RelOp
{
    Equals          ( "eq"          , "is equal to"),
    NotEquals       ( "ne"          , "is not equal to"),
    Lt              ( "lt"          , "is lower than"),
    Gt              ( "gt"          , "is greater than"),
    LtEq            ( "lte"         , "is not greater than"),
    GtEq            ( "gte"         , "is not lower than"),
    In              ( "in"          , "in"),
    NotIn           ( "nin"         , "not in"),
    Between         ( "between"     , "between"),
    Like            ( "like"        , "is like"),
    Matches         ( "matches"     , "matches"),
    StartsWith      ( "startsWith"  , "starts with"),
    EndsWith        ( "endsWith"    , "ends with"),
    Contains        ( "contains"    , "contains"),
    IsEmpty         ( "empty"       , "is empty"),
    $GeoWithin      ( "geoWithin"   , "is within"),
    $Near           ( "near"        , "is near to");

    static final private Map< String, RelOp > RelOps = new HashMap<>();

    public String getDisplayName()
    {
        return _displayName;
    }

    public String getOp()
    {
        return _op;
    }

    /**
     * Holding the class lock for the whole call orders the first fill before every read. Keys are
     * stored lower-cased, so "startsWith" and "STARTSWITH" both yield StartsWith, and an unknown
     * key yields null.
     */
    static synchronized public RelOp fromString( String op )
    {
        if( RelOps.isEmpty() ) initOps();

        return RelOps.get( op.toLowerCase() );
    }

    RelOp( String op, String displayName )
    {
        _op = op;
        _displayName = displayName;
    }

    private String _op;
    private String _displayName;

    /**
     * Taking RelOp.class again inside fromString does not block, since Java monitors are
     * reentrant.
     */
    static private void initOps()
    {
        synchronized( RelOp.class )
        {
            // keys are lower case, as lookups in fromString are
            if( RelOps.isEmpty() ) for( RelOp op : RelOp.values() )
            {
                RelOps.put( op.getOp().toLowerCase(), op );
            }
        }
    }
}
