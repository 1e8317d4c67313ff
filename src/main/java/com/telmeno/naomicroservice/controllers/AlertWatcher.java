/*
 * Turns region events into alert notifications for one client listener. When the singleton is
 * built it registers itself with RegionWatcher, so events run BeaconWatcher → RegionWatcher → here
 * → client. registerClient downloads the alerts JSON in the background. A valid reply builds the
 * alert data, is cached to a file and signals start. Any failure falls back to the cached file.
 * Each region event is turned into a NaoAlertEvent and fed to every activated alert in the shared
 * NaoAlert.list; alerts whose check() passes are fired to the client.
 */
package com.telmeno.naomicroservice.controllers;

import com.telmeno.naomicroservice.NaoMicroServiceListener;
import com.telmeno.naomicroservice.NaoRegionWatcherListener;
import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.helpers.CloudUrlHelper;
import com.telmeno.naomicroservice.helpers.FileHelper;
import com.telmeno.naomicroservice.helpers.HTTPHelper;
import com.telmeno.naomicroservice.helpers.JsonHelper;
import com.telmeno.naomicroservice.helpers.LocalPathHelper;
import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.models.AlertCounter;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.GlobalAlgoParams;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoAlertEvent;
import com.telmeno.naomicroservice.models.NaoZone;
import com.telmeno.naomicroservice.models.Region;
import com.telmeno.naomicroservice.naosync.ISynchronizableListener;
import com.telmeno.naomicroservice.naosync.Synchronizable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class AlertWatcher implements NaoRegionWatcherListener {

	private NaoMicroServiceListener listener;
	private static final AlertWatcher instance = new AlertWatcher();
	private boolean isStarted = false;

	public static final AlertWatcher instance() {
		return instance;
	}

	/**
	 * The constructor is public, and each new instance replaces RegionWatcher's region listener,
	 * so only the most recently built instance receives region events.
	 */
	public AlertWatcher() {
		super();
		RegionWatcher.instance().setRegionListener(this);
	}

	/**
	 * Only the first call after startup or after unregisterClient has any effect; later calls only
	 * log and keep the earlier listener and key. isStarted becomes true as soon as the download is
	 * queued, before it finishes. serviceKey chooses both the download URL and the cache file
	 * path.
	 */
	public void registerClient(NaoMicroServiceListener servicelistener,
			String serviceKey) {
		if (!this.isStarted) {
			this.listener = servicelistener;
			this.downloadAlertsJsonInBackground(serviceKey);
			this.isStarted = true;
			LogHelper.i(this.getClass().getName(),
					"AlertWatcher : successfully started");
		} else {
			LogHelper.i(this.getClass().getName(),
					"AlertWatcher : already started");
		}
	}

	private void downloadAlertsJsonInBackground(final String serviceKey) {
		Synchronizable synchronizable = new Synchronizable() {

			@Override
			public String sync() {
				return HTTPHelper.getText(CloudUrlHelper
						.alertsJsonUrl(serviceKey));
			}

			@Override
			public boolean needToSynchronize() {
				return true;
			}

			@Override
			public boolean didSuccess(String results) {
				// A non-null reply counts as success only when it contains neither "Error" nor
				// "<xml"; both checks are case-sensitive.
				return (results != null && !results.contains("Error") && !results
						.contains("<xml"));
			}
		};

		ISynchronizableListener syncListener = new ISynchronizableListener() {

			@Override
			public void onSynchronizationSuccess(String message) {
				// A reply that passed didSuccess but is not valid JSON goes to the same cache
				// fallback as a failed download, with the reply text as the message.
				if (JsonHelper.validateJsonFormat(message)) {
					JsonHelper.buildDataFromAlertsJson(message);
					// The file is written only after the data has been built, so each good
					// download becomes the fallback for the next start with the same key.
					String filePath = LocalPathHelper
							.alertsJsonPath(serviceKey);
					try {
						FileHelper.writeStringAsFile(message, filePath);
						if (listener != null) {
							listener.didStartNaoMicroService();
						}
					} catch (IOException e) {
						// If the write fails, the fallback reloads whatever file is already cached
						// and builds from it. It passes the downloaded JSON as the message, so
						// didFail may receive that JSON text.
						this.onSynchronizationFailure(message);
						e.printStackTrace();
					}
				} else {
					this.onSynchronizationFailure(message);
				}

			}

			@Override
			public void onSynchronizationStarted() {

			}

			@Override
			public void onSynchronizationFailure(String message) {
				// When no listener is registered, the whole fallback is skipped, so no cached data
				// is loaded.
				if (listener != null) {

					String filePath = LocalPathHelper
							.alertsJsonPath(serviceKey);

					if (FileHelper.exist(filePath)) {
						try {
							String json = FileHelper.readFileAsString(filePath);
							if (JsonHelper.validateJsonFormat(json)) {
								JsonHelper.buildDataFromAlertsJson(json);
								if (listener != null) {
									listener.didStartNaoMicroService();
								}
							} else {
								// A cached file that exists but fails validation reports the
								// original failure message, not a file error.
								listener.didFail(message);
							}

						} catch (IOException e) {
							listener.didFail(message);
							e.printStackTrace();
						}
					} else {
						listener.didFail(message);
					}
				}
			}
		};

		synchronizable.setListener(syncListener);
		synchronizable.synchronizeInBackground();
	}

	/**
	 * Clears the shared alert list, which is also the list getAlerts returned, and detaches
	 * BeaconWatcher from the BLE sensor. The listener field stays set until the next
	 * registerClient replaces it.
	 */
	public void unregisterClient() {
		NaoAlert.list.clear();
		BeaconWatcher.instance().unregisterFromBleSensor();
		this.isStarted = false;
	}

	/**
	 * An alert fires only if it is still in NaoAlert.list. Analytics are counted only when a
	 * listener exists and the ANALYTICS parameter is true.
	 */
	private void fireAlert(NaoAlert alert) {
		if (NaoAlert.list.contains(alert)) {
			LogHelper.i(this.getClass().getName(),
					"NaoMicroService: fire alert: " + alert.getName());
			if (this.listener != null) {
				this.listener.didFireNaoAlert(alert);
				if (GlobalAlgoParams.instance().getBool("ANALYTICS")) {
					AlertCounter.sharedAlertCounter().setNewAlertDetection(
							alert);
				}
			}
		}
	}

	@Override
	public void didEnterRegion(Region region) {
		LogHelper.i(this.getClass().getName(),
				"NaoMicroService: didEnterRegion : " + region.getName());
		// Every activated alert gets its own "EnterRule" event with value 0, and check() runs
		// after each one, so a single region entry can fire several alerts.
		Iterator<NaoAlert> iterator = NaoAlert.list.iterator();
		while (iterator.hasNext()) {
			NaoAlert alert = iterator.next();
			if (alert.isActivated()) {
				NaoAlertEvent e = new NaoAlertEvent(region, "EnterRule", 0);
				alert.onEvent(e);
				if (alert.check()) {
					fireAlert(alert);
				}
			}
		}
	}

	@Override
	public void didExitRegion(Region region) {
		LogHelper.i(this.getClass().getName(),
				"NaoMicroService: didExitRegion : " + region.getName());
		// Same pass as entry, but each activated alert receives an "ExitRule" event with value 0.
		Iterator<NaoAlert> iterator = NaoAlert.list.iterator();
		while (iterator.hasNext()) {
			NaoAlert alert = iterator.next();
			if (alert.isActivated()) {
				NaoAlertEvent e = new NaoAlertEvent(region, "ExitRule", 0);
				alert.onEvent(e);
				if (alert.check()) {
					fireAlert(alert);
				}
			}
		}
	}

	@Override
	public void didProximityChange(NRProximityEnum proximity, Region region) {
		LogHelper.i(
				this.getClass().getName(),
				"NaoMicroService: didProximityChangeRegion : "
						+ region.getName() + " "
						+ NRProximityEnum.proximityString(proximity));
		// The client hears about the zone change before any alert is evaluated. Each alert event
		// then carries the proximity's numeric value.
		NaoZone zone = new NaoZone(region);
		if (listener != null) {
			listener.didProximityChange(zone);
		}
		Iterator<NaoAlert> iterator = NaoAlert.list.iterator();
		while (iterator.hasNext()) {
			NaoAlert alert = iterator.next();
			if (alert.isActivated()) {
				NaoAlertEvent e = new NaoAlertEvent(region, "Proximity",
						proximity.getValue());
				alert.onEvent(e);
				if (alert.check()) {
					fireAlert(alert);
				}
			}
		}
	}

	/**
	 * Returns the shared static list itself, so callers see later rebuilds and the clearing done
	 * by unregisterClient.
	 */
	public List<NaoAlert> getAlerts() {
		return NaoAlert.list;
	}

	@Override
	public void onRangeBeacon(Beacon beacon) {
		if (listener != null) {
			listener.onRangeBeacon(beacon);
		}
	}
}
