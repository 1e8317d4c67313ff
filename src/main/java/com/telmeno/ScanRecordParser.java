/*
 * Decodes a raw BLE advertisement into a BleScanData by matching one of three fixed byte layouts
 * at fixed offsets, rather than walking every advertising structure. parseScanRecord tries, in
 * order, an iBeacon manufacturer block at bytes 4..8, a record that starts with a flags structure,
 * and a record that starts with a 128-bit service UUID list; a record matching none of them is
 * only logged as hex. extractName and toHex are the helpers for the second and last cases.
 */
package com.telmeno;

import android.util.Log;

import java.util.Arrays;

public class ScanRecordParser {
	/**
	 * Builds an uppercase hex string with two digits per byte, e.g. {0x0A, 0xFF} gives "0AFF".
	 */
	private static String toHex(byte[] x) {
		String ret = "";
		for (int i = 0; i < x.length; i++) {
			ret += String.format("%02X", x[i]);
		}
		return ret;
	}

	// get local name
	private String extractName(byte[] scanRecord) {
		String ret = null;
		if (scanRecord.length > 5) {
			try {
				// Always takes bytes 5 up to 17 (12 bytes) as the name, whatever the real name
				// length is; copyOfRange pads with zero bytes when the record is shorter than 17.
				byte[] buffer = Arrays.copyOfRange(scanRecord, 5, 17);
				ret = new String(buffer);
			} catch (Exception e) {
				Log.e(this.getClass().getName(), e.toString());
				ret = null;
			}
		}
		return ret;
	}

	// parse data
	public final void parseScanRecord(BleScanData scan, byte[] scanRecord) {
		// Byte 4 is the manufacturer-specific type 0xFF, bytes 5-6 the little-endian company
		// identifier 0x004C, and bytes 7-8 the iBeacon type 0x02 and length 0x15; bytes 9..24 hold
		// the 16-byte proximity UUID.
		if (scanRecord.length >= 25
				&& scanRecord[4] == ((byte) 0xFF) && scanRecord[5] == 0x4c
				&& scanRecord[6] == 0x0 && scanRecord[7] == 0x02
				&& scanRecord[8] == 0x15) {
			String uuid = "";
			// The UUID is kept as 32 uppercase hex digits with no dashes.
			for (int j = 9; j < 25; j++) {
				uuid += (String.format("%02X", scanRecord[j]));
			}

			int major = 0;
			// Major and minor are big-endian and each is filled only when the record is long
			// enough, otherwise it stays 0; e.g. bytes 0x01, 0x02 give 258.
			if (scanRecord.length >= 28) {
				String strMajor = "";
				strMajor += String.format("%02X", scanRecord[25]);
				strMajor += String.format("%02X", scanRecord[26]);
				int dec = Integer.parseInt(strMajor, 16);
				major = 0 + dec;
			}
			int minor = 0;
			if (scanRecord.length >= 29) {
				String strMinor = "";
				strMinor += String.format("%02X", scanRecord[27]);
				strMinor += String.format("%02X", scanRecord[28]);
				minor = Integer.parseInt(strMinor, 16);
				minor = 0 + minor;
			}
			int txPower = 0;
			if (scanRecord.length >= 30) {
				String strTxPower = "";
				strTxPower += String.format("%02X", scanRecord[29]);				
				// The cast to byte makes tx power signed: 0xC5 parses to 197 and becomes -59.
				txPower=(byte) Integer.parseInt(strTxPower,16);				
			}
			scan.uuid = uuid;
			scan.major = major;
			scan.minor = minor;
			scan.txPower=txPower;
		} else if (scanRecord.length > 2
				&& scanRecord[0] == 0x02 && scanRecord[1] == 0x01
				&& scanRecord[2] == 0x06) {
			// For a flags record only the local name is set; uuid, major and minor keep their
			// previous values.
			scan.localName = extractName(scanRecord);
		} else if (scanRecord.length > 19
				&& scanRecord[0] == 0x11 && scanRecord[1] == 0x07
				&& scanRecord[18] == 0x07 && scanRecord[19] == -1) {
			final int scanRecordLength = scanRecord.length;
			if(scan == null)
				Log.w(this.getClass().getName(),"In getBleDataV2 the bleData is null");
			else{
				if(scanRecordLength < 2){
					Log.w(this.getClass().getName(),"In getBleDataV2 the the scanRecordLength<2 => No value");
					return;
				}
				int i = 0;
				int fieldLength = scanRecord[i++];
				// skip the field type
				i++;
	
				// The length byte counts the type byte, hence the decrement: for length 17 at
				// index 0, i is 2 and bytes 2..17 (the 16 UUID bytes) are copied, leaving index 18
				// as the next length byte.
				int dataEndingIndex = i+fieldLength;
				dataEndingIndex--;
				scan.serviceUuidBytes = Arrays.copyOfRange(scanRecord, i, dataEndingIndex);
	
				i = dataEndingIndex;
				// The second structure at index 18 has length 7 (the branch condition checks it),
				// so i becomes 20 and bytes 20..25 are copied, the six data bytes after the type
				// byte.
				fieldLength = scanRecord[i++];
				// skip the field type
				i++;
				dataEndingIndex = i + fieldLength;
				scan.extraBytes = Arrays.copyOfRange(scanRecord, i, dataEndingIndex - 1) ;
			}
		} else {
			Log.w(this.getClass().getName(), "Warning: scanrecord unsupported "
					+ toHex(scanRecord));
		}
	}
}
