/*
 * Mutable holder for one BLE advertisement: signal strength, local name, raw service and extra
 * bytes, and iBeacon identifiers.
 */
package com.telmeno;

public class BleScanData{
	public long timestamp = 0;
	public int rssi = 0;
		
	public String localName = "";
	
	public byte[] serviceUuidBytes = null;
	public byte[] extraBytes = null;
	
	/*iBeacon*/
	public String uuid = "";
	public int minor = 0;
	public int major = 0;
	public int txPower = 0;

	/**
	 * Reads the two bytes at pos as a big-endian unsigned value, e.g. 0x01, 0x02 gives 258.
	 */
	public static int readUint16(byte[] bb, int pos) {
		return (((bb[pos] & 0xff) << 8) | ((bb[pos + 1]) & 0xff));
	}
}
