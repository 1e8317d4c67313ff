/*
 * Serializable event holding an endpoint URL and the JSON object posted there. Both are set once
 * in the constructor and read back unchanged through the getters.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncQRRestErrorEvent implements Serializable {

    private static final long serialVersionUID = 3843236520466207313L;

    private String endPointUrl;
    private JSONObject postObject;

    public AsyncQRRestErrorEvent(String endPointUrl, JSONObject postObject) {
        this.endPointUrl = endPointUrl;
        this.postObject = postObject;
    }

    public String getEndPointUrl() {
        return endPointUrl;
    }

    public JSONObject getPostObject() {
        return postObject;
    }
}
