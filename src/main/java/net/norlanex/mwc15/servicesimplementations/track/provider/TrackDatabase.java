/*
 * Holds a TrackOpenHelper built from the given context and exposes no queries.
 */
package net.norlanex.mwc15.servicesimplementations.track.provider;

import android.content.Context;

public class TrackDatabase {

    private final TrackOpenHelper trackOpenHelper;

    public TrackDatabase(Context context) {
        trackOpenHelper = new TrackOpenHelper(context);
    }
}
