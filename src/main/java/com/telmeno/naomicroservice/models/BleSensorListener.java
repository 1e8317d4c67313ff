/*
 * Receives each batch of BLE measurements collected over one period.
 */
package com.telmeno.naomicroservice.models;

import java.util.ArrayList;

public interface BleSensorListener
{
	public void onNewMeasurement(ArrayList<BleMeasurement> measurements);
}
