/*
 * Builds cloud service URLs from constant templates by replacing their uppercase tokens with
 * caller values or a stored setting.
 */
package com.telmeno.naomicroservice.helpers;

public class CloudUrlHelper {
	public static final String CLOUD_ROOT_URL = "https://www.cloud-service.example";

	public static final String NAO_ALERTS_UPLOAD_URL = CLOUD_ROOT_URL + "/nao_applications/upload_detections";
	public static final String REGIONS_URL = CLOUD_ROOT_URL + "/regions.json?email=MYEMAIL&password=MYPASSWORD";
	public static final String REGIONS_UPLOAD_URL = CLOUD_ROOT_URL + "/regions/setup";
	public static final String APPLICATIONS_URL = CLOUD_ROOT_URL + "/nao_applications.json?email=MYEMAIL&password=MYPASSWORD";
	
	/**
	 * SERVICE_KEY is replaced by alertsJsonUrl. The app's setting nao_alerts_url, if any, takes its
	 * place.
	 */
	public static final String ALERTS_URL = "https://alerts-storage.example/SERVICE_KEY/alerts.json";

	/**
	 * A stored nao_alerts_url replaces the whole template. If that setting lacks the SERVICE_KEY
	 * token, replace leaves it unchanged and the key is not inserted.
	 */
	public static String alertsJsonUrl(String alerts_service_key) {
		return PrefHelper.instance().getSetting("nao_alerts_url", ALERTS_URL).replace("SERVICE_KEY", alerts_service_key);
	}
	
	/**
	 * The email token is replaced first, then the password token. Values are inserted exactly as
	 * given, so the caller must already have encoded the password.
	 */
	public static String applicationsUrl(String email, String encoded_password) {
		return APPLICATIONS_URL.replace("MYEMAIL", email).replace("MYPASSWORD", encoded_password);
	}
	
	public static String regionsUrl(String email, String encoded_password) {
		return REGIONS_URL.replace("MYEMAIL", email).replace("MYPASSWORD", encoded_password);
	}
}
