package com.dortaro.moca.proximity;

import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAProximityService;

/**
 * What drivers and proximity data report: the app-level events plus beacon sightings and the
 * request to run the campaigns after a change.
 */
public interface ProximityEventListener extends MOCAProximityService.EventListener {

    void onRunCampaign();

    void didBeginSighting(MOCABeacon beacon);

    /** @param sightingTime seconds the beacon was in range */
    void didEndSighting(MOCABeacon beacon, double sightingTime);
}
