package com.dortaro.moca.segments.ql;

/**
 * A function that an evaluation context offers to queries.
 */
public interface Functor
{
}
