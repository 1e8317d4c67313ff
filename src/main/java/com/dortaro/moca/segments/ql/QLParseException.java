package com.dortaro.moca.segments.ql;

/**
 * A query that is not valid JSON or not a valid query.
 */
public class QLParseException extends Exception
{
    public QLParseException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
