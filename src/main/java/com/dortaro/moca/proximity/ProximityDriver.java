package com.dortaro.moca.proximity;

/**
 * A beacon scanner that turns its sightings into proximity events for the beacons of the current
 * proximity data.
 */
public interface ProximityDriver {

    void setEventsListener(ProximityEventListener listener);

    void start();

    void stop();

    void update(ProximityData data);
}
