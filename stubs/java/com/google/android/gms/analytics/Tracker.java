/*
 * Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics): it keeps the hits it is sent,
 * each with the screen name set at the time.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>(hit);
        copy.put("&cd", screenName);
        hits.add(copy);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
