package com.telmeno.naomicroservice.models;

import android.bluetooth.BluetoothDevice;

/**
 * NAO "V2" beacon frames: a 128-bit service UUID field (0x11 0x07 ...) then a manufacturer field
 * (0x07 0xFF) of a 2-byte company id and the 4-byte babid.
 */
public class LeV2ScanProcessor extends LeScanProcessor {

	@Override
	public boolean handles(BluetoothDevice device, int rssi, byte[] scanRecord) {
		return scanRecord != null && scanRecord.length >= 26
				&& scanRecord[0] == 0x11 && scanRecord[1] == 0x07
				&& scanRecord[18] == 0x07 && scanRecord[19] == (byte) 0xFF;
	}

	@Override
	public BleMeasurement processBeaconScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		rssiOfLastScan = rssi;
		babidOfLastScan = ((scanRecord[22] & 0xFF) << 24) | ((scanRecord[23] & 0xFF) << 16)
				| ((scanRecord[24] & 0xFF) << 8) | (scanRecord[25] & 0xFF);
		return new BleMeasurement(babidOfLastScan, rssi);
	}

	@Override
	public int getRssiOfLastScan() {
		return rssiOfLastScan;
	}

	@Override
	public int getBabidOfLastScan() {
		return babidOfLastScan;
	}
}
