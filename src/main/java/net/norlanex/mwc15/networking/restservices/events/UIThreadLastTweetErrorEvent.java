/*
 * Marker event with no fields that LastTweetCallback posts when a reply is unusable or parsing
 * fails.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

public class UIThreadLastTweetErrorEvent implements Serializable {

    private static final long serialVersionUID = 4556418073542044076L;

    public UIThreadLastTweetErrorEvent(){

    }
}
