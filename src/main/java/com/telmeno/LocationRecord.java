package com.telmeno;

import android.location.Location;

/**
 * Raw location measurement record.<br>
 * Composed of a satellite summary and a list of access point.
 */
public final class LocationRecord extends BinaryFrame {

	/** Record containing information about the access points returned. */
	private WifiScanRecord wifiScan;
	/** Satellite summary object. */
	private GpsFixMessage satellites;

	/** Default constructor. */
	public LocationRecord() {
		super();
		wifiScan = new WifiScanRecord();
		satellites = new GpsFixMessage();
	}

	/**
	 * @param buf
	 *            message content
	 * @param offset
	 *            ignored, the content is always read from the start
	 * @param length
	 *            message length
	 */
	public LocationRecord(final byte[] buf, final int offset, final int length) {
		// The offset argument is not passed on, so parsing always starts at index 0 of buf.
		super(buf, 0, length);
	}

	@Override
	public int getMessageType() {
		return 205;
	}

	/**
	 * @return Wi-Fi scan measurement for the record.
	 */
	public WifiScanRecord getWifiScan() {
		return wifiScan;
	}

	/**
	 * @return location satellite summary.
	 */
	public GpsFixMessage getSatellites() {
		return satellites;
	}

	/**
	 * Parse input trace buffer.
	 *
	 * @return true if the buffer contained a summary message.
	 */
	@Override
	public boolean parseMessage() {
		// Fresh objects on every parse keep satellites and access points from an earlier parse
		// from piling up. A failed type check still leaves both empty.
		this.wifiScan = null;
		this.wifiScan = new WifiScanRecord();
		this.satellites = null;
		this.satellites = new GpsFixMessage();

		Location currentFix;
		int satelliteCount;
		int wiFiAccessPointCount;
		int prn, freqLine, bssidByte;
		float accuracy;
		String bssid;
		String ssid;
		int rssi, length;
		long time, gpstime, tickcount, fixTime;

		// check the magic number
		if (readPayloadType() != 205) {
			Logger.init();
			this.valid = false;
			return false;
		}

		currentFix = new Location("Replay");
		// Record fields begin at byte offset 5.
		int pointer = 5;

		// Time field (16 bits)
		time = (BleScanData.readUint16(this.data, pointer));
		pointer += 2;

		// Time field (32 bits)
		gpstime = (BinaryLogReader.readUnsignedInt(this.data, pointer));
		pointer += 4;

		// Both time fields are combined into the fix time
		currentFix.setTime(GpsFixMessage.toGpsTime((int) time, gpstime));
		// Bit 0x80 of this status byte decides whether the accuracy field is present at the end of
		// the record.
		this.satellites.setFixStatus(this.data[pointer] & 0xFF);
		pointer++;

		// Tick count
		tickcount = (BinaryLogReader.readUnsignedInt(this.data, pointer));
		this.wifiScan.setTimestamp(tickcount);
		this.wifiScan.setScanTime(tickcount);
		pointer += 4;

		// Fix time
		fixTime = (BinaryLogReader.readUnsignedInt(this.data, pointer));
		pointer += 4;

		// Location: longitude (degrees)
		currentFix.setLongitude(BinaryLogReader.readInt(this.data, pointer) * 1E-7);
		pointer += 4;

		// Location: latitude (degrees)
		currentFix.setLatitude(BinaryLogReader.readInt(this.data, pointer) * 1E-7);
		pointer += 4;

		// Altitude in quarters of meter
		currentFix.setAltitude(BinaryLogReader.readShort(this.data, pointer) / 4.0);
		pointer += 2;

		// Number of satellites
		satelliteCount = this.data[pointer] & 0xFF;
		pointer++;

		// Number of access points
		wiFiAccessPointCount = BleScanData.readUint16(this.data, pointer);
		pointer += 2;

		// Skip 4 bytes before the satellite list
		pointer += 4;

		// Read the satellites.
		for (int i = 0; i < satelliteCount; i++) {
			// azimuth (quarters of degree), followed by 4 skipped bytes
			float azimuth = (this.data[pointer] & 0xFF) / 4f;
			// One azimuth byte plus four skipped bytes, 5 in all.
			pointer += 5;

			// elevation (100th of a degree)
			float elevation = 0.01f * BinaryLogReader.readShort(this.data, pointer);
			pointer += 2;

			// SNR (100th of a decibel, unsigned)
			float snr = BleScanData.readUint16(this.data, pointer) * 0.01f;
			pointer += 2;

			// PRN
			prn = this.data[pointer] & 0xFF;
			pointer++;

			// Used in fix flag
			boolean tracked = (this.data[pointer] & 0xFF) == 1;
			pointer++;

			// The satellite counts as used only when the flag byte is exactly 1.
			if (tracked) {
				this.satellites.addSatellite(snr, elevation, prn, azimuth, 3);
			} else {
				this.satellites.addSatellite(snr, elevation, prn, azimuth, 0);
			}
		}

		// WiFi scan: loop on access point count
		for (int i = 0; i < wiFiAccessPointCount; i++) {
			freqLine = this.data[pointer] & 0xFF;
			// Only the first byte of this two-byte field is kept.
			pointer += 2;

			// Read the string length.
			length = this.data[pointer] & 0xFF;
			pointer++;

			// The string itself.
			ssid = readString(pointer, length);
			pointer += length;

			// Signal strength in Dbm.
			rssi = (int) ((this.data[pointer] & 0xFF) * -0.5f);
			pointer++;

			// BSSID of the station.
			bssid = "";
			// Each of the 6 bytes becomes two lowercase hex digits with no separator, e.g. 0x0a
			// gives "0a", for 12 characters.
			for (int j = 0; j < 6; j++) {
				bssidByte = this.data[pointer] & 0xFF;
				pointer++;
				if (bssidByte < 16) {
					bssid = bssid + "0" + Integer.toHexString(bssidByte);
				} else {
					bssid = bssid + Integer.toHexString(bssidByte);
				}
			}

			this.wifiScan.addAccessPoint(freqLine, ssid, bssid, rssi, 0);
		}

		accuracy = 0;
		// accuracy, only present when the fix status has the 0x80 flag
		if ((this.satellites.getFixStatus() & 0x80) != 0) {
			accuracy = BleScanData.readUint16(this.data, pointer) / 4f;
		}
		currentFix.setAccuracy(accuracy);

		// update Satellites message
		this.satellites.setFix(fixTime, currentFix);

		this.valid = true;
		return true;
	}
}
