package com.dortaro.moca;

/**
 * A place of the app's proximity data: a venue made of zones, possibly with a geofence.
 */
public interface MOCAPlace {

    String getId();
}
