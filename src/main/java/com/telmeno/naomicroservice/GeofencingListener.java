/*
 * Callbacks for API client connection state and for whether geofence registration succeeded.
 */
package com.telmeno.naomicroservice;

public interface GeofencingListener {

  public void onApiClientConnected();

  public void onApiClientSuspended();

  public void onGeofencesRegisteredSuccessfull();

  public void onGeofencesRegisteringFailed();
}
