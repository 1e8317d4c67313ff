/*
 * Recognises iBeacon advertisements and maps them to BleMeasurement values. handles() checks for
 * the iBeacon manufacturer header at bytes 4 to 8 and for a UUID that appears in the BLE_UUID_LIST
 * parameter. processBeaconScan() reads major and minor and looks them up with
 * Beacon.findByMajorMinor. If there is no match, it derives a babid from major and minor, but only
 * when the UUID is listed and major fits in four bits. Each processed scan updates the stored RSSI
 * and babid, which the getters return.
 */
package com.telmeno.naomicroservice.models;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public class LeiBeaconScanProcessor extends LeScanProcessor {

	@Override
	public boolean handles(BluetoothDevice device, int rssi, byte[] scanRecord) {
		boolean handles = false;
		// At least 25 bytes are needed so that the 16 UUID bytes at indexes 9 to 24 can be read.
		if (scanRecord != null
				&& scanRecord.length >= 9 + 16
				&& scanRecord[4] == (byte) 0xff 
				&& scanRecord[5] == (byte) 0x4c
				&& scanRecord[6] == (byte) 0x00 
				&& scanRecord[7] == (byte) 0x02
				&& scanRecord[8] == (byte) 0x15) { // iBeacon manufacturer specific section
			String uuid = getiBeaconUUID(scanRecord);
			// The scanned UUID is 32 uppercase hex digits with no dashes, so a list entry only
			// matches if it is also written without dashes; the comparison ignores case.
			if(contains(GlobalAlgoParams.instance().getStringList("BLE_UUID_LIST"), uuid)) {
				handles = true;
			}
		}
		return handles;
	}

	/**
	 * Linear search that stops at the first case-insensitive match; an empty list gives false.
	 */
	private boolean contains(List<String> uuid_list, String uuid) {
		boolean ret = false;
		for(String uuid_in_list : uuid_list) {

			if(uuid_in_list.equalsIgnoreCase(uuid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public BleMeasurement processBeaconScan(BluetoothDevice device, int rssi,
			byte[] scanRecord) {

		BleMeasurement ret;
		rssiOfLastScan = rssi;
		// Major is read from bytes 25 and 26 and minor from bytes 27 and 28, both big-endian; each
		// one is 0 when the record is too short.
		int major = getiBeaconMajor(scanRecord);
		int minor = getiBeaconMinor(scanRecord);
		int babid = 0;

		// first, find if major and minor corresponds to a beacon in the db
		Beacon beacon = Beacon.findByMajorMinor(major, minor);

		if(beacon != null) {
			babid = beacon.getBabid();
			babidOfLastScan = babid;
			ret = new BleMeasurement(beacon.getBabid(), rssi);
		} else {
			// if it does not, we check if uuid exists in the targeted uuid list
			if(getiBeaconUUID(scanRecord).length() > 0  && 
					(
							// if it is the case, check that major holds no more than 4 bits
							(contains(GlobalAlgoParams.instance().getStringList("BLE_UUID_LIST"), getiBeaconUUID(scanRecord).replaceAll("-", "")))
							&& 
							(major>>4 == 0)
							)
					)
			{
				// Compute babid from major and minor
				babid = major<<16;
				// For example, major 3 and minor 5 give 3<<16 = 196608, plus 5, which makes babid
				// 196613; because major is limited to 0 to 15, the babid stays below 2^20.
				babid += minor;
				babidOfLastScan = babid;
				ret = new BleMeasurement(babid, rssi);
			} else {
				// else we just do nothing
				babidOfLastScan = -1;
				// A babid of -1 with a null result marks a scan that matched neither a known
				// beacon nor a listed UUID.
				ret = null;
			}

		}
		return ret;
	}

	private int getiBeaconMajor(byte[] scanRecord) {

		int ret = 0;
		String majorString = "";
		// %02X prints the byte as unsigned, so bytes 0x01 and 0x02 become "0102", which parses to
		// 258.
		if(scanRecord.length >= 28) {
			majorString += String.format("%02X", scanRecord[25]);
			majorString += String.format("%02X", scanRecord[26]);
			ret += Integer.parseInt(majorString, 16);
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private String getScanRecordString(byte[] scanRecord) {
		String ret = "";
		for(int i = 0; i < scanRecord.length; i++) {
			ret += String.format("%02X", scanRecord[i]);
		}
		return ret;
	}

	private int getiBeaconMinor(byte[] scanRecord) {

		int ret = 0;
		String minorString = "";
		if(scanRecord.length >= 29) {
			minorString += String.format("%02X", scanRecord[27]);
			minorString += String.format("%02X", scanRecord[28]);
			ret += Integer.parseInt(minorString, 16);
		}
		return ret;
	}

	private String getiBeaconUUID(byte[] scanRecord) {
		String ret = "";
		// A short record gives an empty UUID, and processBeaconScan rejects that through its
		// length check.
		if(scanRecord.length < (9+16)) {
			return ret;
		}
		for(int i = 9; i < (9+16); i++) {
			ret += String.format("%02X", scanRecord[i]);
		}
		return ret;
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
