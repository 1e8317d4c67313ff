/*
 * Holds enums for signed status and for the pre, during and post event phases.
 */
package net.norlanex.mwc15.utils.commonutils;

/**
 * Contains some enum states.
 */
public class States {

    public static enum StateSigned {
        SIGNED, NOT_SIGNED
    }

    public enum StateEvent {
        PRE_EVENT, EVENT, POST_EVENT
    }
}
