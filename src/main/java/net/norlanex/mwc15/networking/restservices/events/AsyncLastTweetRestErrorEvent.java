/*
 * Serializable event holding the endpoint URL of a failed last-tweet request. Unlike the other
 * async error events, it carries no request payload.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

public class AsyncLastTweetRestErrorEvent implements Serializable {

    private static final long serialVersionUID = 3831236550466207313L;
    private String endPointUrl;

    public AsyncLastTweetRestErrorEvent(String endPointUrl){
        this.endPointUrl=endPointUrl;
    }

    public String getEndPointUrl() {
        return endPointUrl;
    }

}
