/*
 * Abstract contract for BLE scan processors: a subclass reports whether it handles a scan record
 * and turns handled records into a BleMeasurement, keeping the last scan's babid and RSSI in the
 * shared protected fields.
 */
package com.telmeno.naomicroservice.models;

import android.bluetooth.BluetoothDevice;

public abstract class LeScanProcessor {
	protected int babidOfLastScan = 0;
	protected int rssiOfLastScan = 0;
	protected BeaconAuthent beaconAuthentHelper;
	public abstract BleMeasurement processBeaconScan(BluetoothDevice device, int rssi, byte[] scanRecord);
	public abstract int getRssiOfLastScan();
	public abstract int getBabidOfLastScan();
	public abstract boolean handles(BluetoothDevice device, int rssi, byte[] scanRecord);

}
