/*
 * Wraps a LocationOpenHelper built from the given context and keeps it for the object's lifetime.
 */
package net.norlanex.mwc15.servicesimplementations.location.provider;

import android.content.Context;

public class LocationDatabase {
    
    private final LocationOpenHelper locationOpenHelper;

    
    public LocationDatabase(Context context) {
        locationOpenHelper = new LocationOpenHelper(context);        
    }
}
