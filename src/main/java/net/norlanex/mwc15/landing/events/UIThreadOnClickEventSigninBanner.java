/*
 * Declares an empty event type with no fields, so only its class carries meaning.
 */
package net.norlanex.mwc15.landing.events;

public class UIThreadOnClickEventSigninBanner {
}
