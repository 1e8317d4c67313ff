/*
 * Callbacks to the client: service start or failure, each fired alert, zone proximity changes, and
 * beacon ranging that AlertWatcher passes on.
 */
package com.telmeno.naomicroservice;

import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

public interface NaoMicroServiceListener {

	void didStartNaoMicroService();

	void didFail(String messsage);

	void didFireNaoAlert(NaoAlert alert);

	void didProximityChange(NaoZone zone);

	void onRangeBeacon(Beacon beacon);

}
