package com.telmeno.naomicroservice.enums;

/**
 * Geofencing state of the micro service, as the GeofencingListener callbacks report it.
 */
public enum GeofenceStatusEnum {
	ApiClientUnknown, ApiClientConnected, ApiClientSuspended, GeofencesRegisteredSuccessfull, GeofencesRegisteringFailed
}
