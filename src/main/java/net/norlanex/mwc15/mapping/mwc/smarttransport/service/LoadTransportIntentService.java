/*
 * Background service that sets a distance on one transport point of interest, using
 * LocationUtils.getDistanceInMetersTo on its location, and returns it through a local broadcast.
 * When PARAM_ONLY_DISTANCES is false, it reloads every TRANSPORT point and looks one up by
 * PARAM_TRANSPORT_ID. In that case it broadcasts RESULT_ERROR if the list is null, the id is
 * absent, or anything throws. When the flag is true, it reuses the Poi passed in PARAM_TRANSPORT.
 * Each broadcast carries the requested id back, so receivers can match replies to requests.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.utils.LocationUtils;

public class LoadTransportIntentService extends IntentService {

	public static final String TASK_LOAD_TRANSPORT_FINISHED = "es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.TASK_LOAD_TRANSPORT_FINISHED";
	public static final String PARAM_RESULT = "es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_RESULT";
	public static final String PARAM_TRANSPORT_ID = "es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT_ID";
	public static final String PARAM_ONLY_DISTANCES = "es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_ONLY_DISTANCES";
	public static final String PARAM_TRANSPORT = "es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT";
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;

	public LoadTransportIntentService() {
		super("LoadTransportIntentService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// transport is used only when onlyDistances is true; transportId defaults to 0 when the
		// extra is missing.
		final Poi transport = (Poi)intent.getSerializableExtra(PARAM_TRANSPORT);
		final int transportId = intent.getIntExtra(PARAM_TRANSPORT_ID, 0);
		final boolean onlyDistances = intent.getBooleanExtra(PARAM_ONLY_DISTANCES, false);
		if (!onlyDistances) {
			try {
				final List<Poi> lPoi = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "TRANSPORT");
				if (lPoi != null) {
					Poi newTransport = null;
					int p = 0;
					// Linear search in which the first Poi whose id matches wins.
					for (p = 0; p < lPoi.size(); p++) {
						if (lPoi.get(p).getPointOfInterest().getId() == transportId) {
							newTransport = lPoi.get(p);
							break;
						}
					}
					if (newTransport == null) {
						notifyTaskEnded(TASK_LOAD_TRANSPORT_FINISHED, RESULT_ERROR, null, transportId);
						return;
					}
					// The distance is stored on the Poi taken from the freshly loaded list, not on
					// the one passed in the intent.
					int distance = LocationUtils.getDistanceInMetersTo(newTransport.getPointOfInterest().getLocation().getLatitude(), newTransport.getPointOfInterest().getLocation().getLongitude(), newTransport.getPointOfInterest().getLocation().getAltitude());
					newTransport.setDistance(distance);
					notifyTaskEnded(TASK_LOAD_TRANSPORT_FINISHED, RESULT_OK, newTransport, transportId);
				} else {
					notifyTaskEnded(TASK_LOAD_TRANSPORT_FINISHED, RESULT_ERROR, null, transportId);
				}
			} catch (Exception e) {
				notifyTaskEnded(TASK_LOAD_TRANSPORT_FINISHED, RESULT_ERROR, null, transportId);
			}
		} else {
			// This branch needs PARAM_TRANSPORT to hold a Poi, and it has no catch, so if it
			// throws, no result is broadcast.
			int distance = LocationUtils.getDistanceInMetersTo(transport.getPointOfInterest().getLocation().getLatitude(), transport.getPointOfInterest().getLocation().getLongitude(), transport.getPointOfInterest().getLocation().getAltitude());
			transport.setDistance(distance);
			notifyTaskEnded(TASK_LOAD_TRANSPORT_FINISHED, RESULT_OK, transport, transportId);
		}
	}

	/**
	 * Notifies via local broadcast that the task has finished.
	 * @param result
	 */
	private void notifyTaskEnded(final String taskId, final int result, final Poi transport, final int transportId) {
		// The action is taskId, so receivers must register for TASK_LOAD_TRANSPORT_FINISHED.
		Intent intent = new Intent(taskId);
		intent.putExtra(PARAM_RESULT, result);
		intent.putExtra(PARAM_TRANSPORT, transport);
		// The id goes back even on error, so a receiver can tell which request failed.
		intent.putExtra(PARAM_TRANSPORT_ID, transportId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
