/*
 * Setup callbacks: authentication and region sync results arrive as text, plus the closest beacon
 * found while associating.
 */
package com.telmeno.naomicroservice;

import com.telmeno.naomicroservice.models.Beacon;

public interface NaoMicroSetupListener {

	void onSetupAuthenticationError(String errorText);

	void onSetupAuthenticationComplete(String regionsJson);

	void onSetupSyncError(String errorMessage);

	void onSetupSyncComplete(String message);

	void didFindClosestNaoBeacon(Beacon beacon);
}
