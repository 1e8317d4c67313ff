/*
 * Base for rules tied to one region. A null region accepts events from any region; otherwise the
 * region ids must match.
 */
package com.telmeno.naomicroservice.models;

public class RegionRule extends Rule {

	protected Region region;

	@Override
	public void onEvent(NaoAlertEvent event) {
		// To be implemented by subclasses
	}
	
	@Override
	public Region getConcernedRegion() {
		return region;
	}

	@Override
	public boolean isConcernedByEvent(NaoAlertEvent event) {
		return region == null || event.getRegion().getId() == region.getId();
	}
}
