/*
 * Callbacks for a test flow that report authentication and alert-download results as text.
 */
package com.telmeno.naomicroservice;

public interface NaoMicroTestListener {

void onTestAuthenticationError(String errorText);
	
	void onTestAuthenticationComplete(String regionsJson);
	
	void onTestAlertsDownloadError(String errorMessage);
	
	void onTestAlertsDownloadComplete(String message);
}
