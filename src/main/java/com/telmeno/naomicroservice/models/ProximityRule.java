package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.helpers.LogHelper;

/**
 * Holds on the first reading at or above proxInt, then stays latched until the signal drops or an
 * exit arrives.
 */
public class ProximityRule extends RegionRule {
	// triggered the first time range is >= proximity
	private int proxInt;
	private boolean isAlreadyValidated;

	public ProximityRule(String range, Region region) {

		try {
			this.proxInt = Integer.parseInt(range);
		} catch (NumberFormatException e) {
			this.proxInt = 0;
		}
		this.region = region;
		isAlreadyValidated = false;
		if (region != null) {
			LogHelper.i(getClass().getName(),
					"NaoMicroService: NaoProximityRule initWithRange: " + range + " region " + region.getName());
		}
	}

	public ProximityRule(int proxInt, Region region) {

		this.proxInt = proxInt;
		this.region = region;
		isAlreadyValidated = false;
		if (region != null) {
			LogHelper.i(getClass().getName(),
					"NaoMicroService: NaoProximityRule initWithRange: region " + region.getName());
		}


	}

	@Override
	public boolean isConcernedByEvent(NaoAlertEvent event) {
		return super.isConcernedByEvent(event)
				&& (event.getType().equalsIgnoreCase("Proximity") || event.getType()
						.equalsIgnoreCase("ExitRule"));
	}

	@Override 
	public void onEvent(NaoAlertEvent event) {
		if(event.getType().equalsIgnoreCase("Proximity")) {
			boolean haveToValidate = false;

			if(event.getRange() >= proxInt) {
				haveToValidate = true;
			}

			// While latched, further near readings leave isValidated untouched, so weak
			// fluctuations cannot fire again.
			if(!isAlreadyValidated) { // first time we go from no proximity to proximity
				isValidated = haveToValidate;
				isAlreadyValidated = haveToValidate;

			} else { // asset was already in the region
				// we want to avoid weak signal to let the alert be validated again so FIRST
				// in needs to go far to Re-trigger an alert
				if(!haveToValidate) {
					// test if we were not near
					isAlreadyValidated = false;
				}
			}				
		} else if(event.getType().equalsIgnoreCase("ExitRule")) {
			// An exit unlatches without touching isValidated.
			isAlreadyValidated = false; // ready to push an alert
		}
	}

	@Override
	public void reset() {
		isValidated = false;
		isAlreadyValidated = false;
	}

}
