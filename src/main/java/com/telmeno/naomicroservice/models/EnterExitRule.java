/*
 * A region rule that is validated when a concerned event's type equals the stored type, ignoring
 * case. It only accepts EnterRule or ExitRule events that also pass the inherited region check.
 */
package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.helpers.LogHelper;

public class EnterExitRule extends RegionRule {

	protected String type; // enter or exit

	@Override
	public void onEvent(NaoAlertEvent event) {
		// Every concerned event overwrites the flag, so a later event of the other type clears an
		// earlier validation.
		isValidated = event.getType().equalsIgnoreCase(type);

	}


	public EnterExitRule(String type, Region region) {

		this.type = type;
		this.region = region;

		if (region != null) {
			LogHelper.i(getClass().getName(), "NaoMicroService: NaoEnterExitRule : region. " + region.getName());
		}
	}
	
	@Override
	public boolean isConcernedByEvent(NaoAlertEvent event) {
		return super.isConcernedByEvent(event)
				&& (event.getType().equalsIgnoreCase("EnterRule") || event
						.getType().equalsIgnoreCase("ExitRule"));
	}

}
