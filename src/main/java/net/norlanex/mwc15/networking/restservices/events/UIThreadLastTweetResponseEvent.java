/*
 * Wraps the TweetDAO that LastTweetCallback builds from a successful XML reply, for delivery to
 * subscribers on the default EventBus.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.TweetDAO;

public class UIThreadLastTweetResponseEvent implements Serializable {

    private static final long serialVersionUID = -2021702486336087246L;
    private TweetDAO response;

    public UIThreadLastTweetResponseEvent(TweetDAO response){
        this.response=response;
    }

    public TweetDAO getResponse() {
        return response;
    }
}
