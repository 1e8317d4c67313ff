package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.helpers.LogHelper;

/**
 * Holds only on the scan that moves the beacon from near or closer to farther.
 */
public class LeavingNearRule extends RegionRule {

	/**
	 * 
	 * triggered only once (when going from in to out)
	 * 
	 */

	boolean isIn = false;

	public LeavingNearRule(Region region) {

		this.region = region;

		if (region != null) {
			LogHelper.i(getClass().getName(), "NaoMicroService: LeavingNearRule : region. " + region.getName());
		}
	}

	@Override
	public void onEvent(NaoAlertEvent event) {
		
		// Ranges at or above the near value count as inside; any lower range counts as leaving.
		if(event.getRange() >= NRProximityEnum.NRProximityNear.getValue()) {			
			isIn = true;
			isValidated = false;
		} else {
			// "far" event
			if(isIn) { 
				// we leave beacon region
				isIn = false;
				// Repeated far events do not hold again until a near event has set isIn.
				isValidated = true;				
			} else {
				// rule is not validated and was not activated
				isValidated = false; 
			} 			
		}
	}
	
	@Override
	public boolean isConcernedByEvent(NaoAlertEvent event) {
		return super.isConcernedByEvent(event)
				&& (event.getType().equalsIgnoreCase("Proximity") ||
					event.getType().equalsIgnoreCase("ExitRule"));
	}
	
	@Override
	public void reset() {
		isIn = false;
		isValidated = false;
	}

}
