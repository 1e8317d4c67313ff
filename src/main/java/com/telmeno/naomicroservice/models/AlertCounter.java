/*
 * Keeps a persisted log of alert detections and uploads it. setNewAlertDetection appends one
 * record to a preference string, and sync posts that whole string to an upload endpoint. When the
 * reply passes didSuccess, sync removes only the text it sent, so detections recorded during the
 * upload stay stored. Both methods share the same preference key, and both hold the object's lock
 * while they write it.
 */
package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.helpers.HTTPHelper;
import com.telmeno.naomicroservice.helpers.NaoUtils;
import com.telmeno.naomicroservice.helpers.PrefHelper;
import com.telmeno.naomicroservice.naosync.Synchronizable;

public class AlertCounter extends Synchronizable {
	
	private static final AlertCounter instance = new AlertCounter();
	private String detections;
	
	public AlertCounter() {
		this.detections = "";
		this.enableAutoSync(GlobalAlgoParams.instance().getInt("NAO_ALERT_COUNTER_MAX_BEFORE_UPLOAD_SEC"));
		this.synchronizeInBackground();
	}
	
	public static final AlertCounter sharedAlertCounter(){
		return AlertCounter.instance;
	}
	
	public synchronized void setNewAlertDetection(NaoAlert alert) {
		String dateString = NaoUtils.getDateString();
		String consumer = NaoUtils.getLocalIdentifier();
		String stored = PrefHelper.instance().getString("[reporting]alerts_detection");
		// Each record is the date, a comma, the alert id, a comma and space, the local identifier
		// and a closing dash; a missing stored value counts as empty, so the first record starts
		// the log.
		this.detections = (stored != null ? stored : "") + dateString + "," + alert.getId() + ", " + consumer + "-";
		PrefHelper.instance().put("[reporting]alerts_detection", this.detections);
	}
	
	@Override
	public boolean needToSynchronize() {
		return true;
	}

	@Override
	public String sync() {		
		String res = null;
		String stringDetections = PrefHelper.instance().getString("[reporting]alerts_detection");
		String serviceKey = PrefHelper.instance().getString("[logger]logs_app_key");
		
		if(stringDetections != null && !stringDetections.isEmpty()) {
			res = HTTPHelper.postText(
				"https://www.upload-service.example/nao_applications/upload_detections",
				"service_key", serviceKey,
				"detections", stringDetections
			);
			
			// Only a non-null reply without "error" clears the uploaded records. Otherwise the detections
			// stay for the next sync.
			if (this.didSuccess(res)) {
				synchronized (this) {
					String current = PrefHelper.instance().getString("[reporting]alerts_detection");
					// The upload ran outside the lock, so records appended meanwhile follow the
					// sent text, and stripping just that prefix keeps them: sent "A-" with stored
					// "A-B-" leaves "B-". If the stored value no longer begins with the sent text,
					// it becomes empty.
					this.detections = (current != null && current.startsWith(stringDetections)) ? current.substring(stringDetections.length()) : "";
					PrefHelper.instance().put("[reporting]alerts_detection",this.detections);
				}
			}
		}
		
		return res;
	}
	
	@Override
	public boolean didSuccess(String results) {
		boolean res = false;
		// A null reply, or any reply containing "error", counts as a failure.
		if(results != null && !results.contains("error")) {
			res = true;
		}
		return res;
	}

}
