/*
 * Collects parsed BLE advertisement records and serializes them into one binary message. addRecord
 * appends a record and remembers its timestamp, which BleSensor copies into lastSampleTime after a
 * flush. toBytes makes two passes. The first pass adds up the encoded size of every record. The
 * second writes a header with that total and the record count, then each record as a timestamp, a
 * field count and id-length-value fields. Finally it compares the bytes written against the
 * computed total.
 */
package com.telmeno;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordBatch extends BinaryMessage {
	// Fields
	private short packetLength;
	/**
	 * Holds the timestamp of the most recently added record, which is not necessarily the largest.
	 */
	private long lastTimestamp;
	// Intermediate structures
	private Vector records = null; // records => Vector<BleScanData>
	
	
	
	public RecordBatch() {
		packetLength = 0;
		lastTimestamp = 0;
		records = new Vector();
	}
	public final int getRecordCount() {
		int recordCount = 0;
		
		if (records != null)
			recordCount = records.size();
		
		return recordCount;
	}
	public final long getLastTimestamp() {
		return lastTimestamp;
	}
	public final void addRecord(BleScanData record) {
		records.add(record);
		packetLength += 1;
		lastTimestamp = record.timestamp;
	}
	
	@Override
	public final byte[] toBytes() {
		// The header is two shorts: the total size and the record count.
		int payload = 4;
		
		for (BleScanData item : (Vector<BleScanData>)records) {
			// A record with only rssi takes 8+1+1+2+2 = 14 bytes, so a batch of two such records
			// totals 4+28 = 32.
			payload += 8; // long Timestamp
			
			payload++;	// byte extra fields count
			payload++;	// byte rssi field id
			
			// short length, short rssi
			payload += 2;
			payload += 2;
			
			// The string length counts characters, which matches writeBytes below, since that
			// writes one byte per character.
			if (item.localName != null && !item.localName.equalsIgnoreCase("")) {
				payload++;
				
				// byte id, short length, data
				payload += 2;
				payload += item.localName.length();
			}
			if (item.serviceUuidBytes != null) {
				payload++;
				payload += 2;
				payload += item.serviceUuidBytes.length;
			}
			
			if (item.extraBytes != null) {
				payload++;
				payload += 2;
				payload += item.extraBytes.length;
			}
			
			// The iBeacon fields add 14 bytes plus the uuid length: uuid 3+len, major 1+2+2, minor
			// 1+2+2, txPower 1+2+1.
			if (item.uuid != null && item.uuid.length() > 0) {
				payload++;
				payload += 2;
				payload += item.uuid.length();
				
				payload++; // major id
				payload += 2;
				payload += 2;
				
				payload++; // minor id
				payload += 2;
				payload += 2;
				
				payload++; // txPower id
				payload += 2;
				payload++; // txPower
			}
		}
		
		// The total is written as a 16-bit short in the header.
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(payload);
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		byte[] bleMessage = null;
		
		try {
			dataOutputStream.writeShort(payload);
			dataOutputStream.writeShort(getRecordCount());
			
			for (BleScanData item : (Vector<BleScanData>)records) {
				dataOutputStream.writeLong(item.timestamp);
				
				// Starts at 1 for the rssi field, which is always present; the iBeacon block adds
				// four fields.
				byte extraFields = 1;
				if (item.localName != null && !item.localName.equalsIgnoreCase(""))
					extraFields++;	// localName id
				
				if (item.serviceUuidBytes != null)
					extraFields++;
				
				if (item.extraBytes != null)
					extraFields++;
				
				if (item.uuid != null && item.uuid.length() > 0)
					extraFields += 4;
				
				dataOutputStream.writeByte(extraFields);
				
				// Always available fields
				byte idField = 1;
				dataOutputStream.writeByte(idField); // rssi field
				dataOutputStream.writeShort(2); // Length is fixed to 2
				// The sign is dropped, so an rssi of -70 is written as 70.
				dataOutputStream.writeShort(Math.abs(item.rssi)); // as unsigned
				
				// Optional fields
				if (item.localName != null && !item.localName.equalsIgnoreCase("")) {
					idField = 2;
					dataOutputStream.writeByte(idField);
					dataOutputStream.writeShort(item.localName.length());
					dataOutputStream.writeBytes(item.localName);
				}
				
				if (item.serviceUuidBytes != null) {
					idField = 3;
					dataOutputStream.writeByte(idField);
					dataOutputStream.writeShort(item.serviceUuidBytes.length);
					dataOutputStream.write(item.serviceUuidBytes);
				}
				
				if (item.extraBytes != null) {
					idField = 5;
					dataOutputStream.writeByte(idField);
					dataOutputStream.writeShort(item.extraBytes.length);
					dataOutputStream.write(item.extraBytes);
				}
				
				// Ibeacon fields (id 10 => 13)
				if (item.uuid != null && item.uuid.length() > 0) {
					byte iBeaconIdField = 10;
					dataOutputStream.writeByte(iBeaconIdField);
					dataOutputStream.writeShort(item.uuid.length());
					dataOutputStream.writeBytes(item.uuid);
					
					// major
					iBeaconIdField++;
					dataOutputStream.writeByte(iBeaconIdField);
					dataOutputStream.writeShort(2); // 16 bits
					dataOutputStream.writeShort(Math.abs(item.major)); // as unsigned
					
					// minor
					iBeaconIdField++;
					dataOutputStream.writeByte(iBeaconIdField);
					dataOutputStream.writeShort(2); // 16 bits
					dataOutputStream.writeShort(Math.abs(item.minor)); // as unsigned
					
					// txPower
					iBeaconIdField++;
					dataOutputStream.writeByte(iBeaconIdField);
					dataOutputStream.writeShort(1); // 8 bits
					dataOutputStream.writeByte((byte)item.txPower);
				}
				
			}
			
			// A mismatch is only logged; the bytes are still returned.
			if (dataOutputStream.size() != payload)
				Logger.warn(getClass().getName(), ' ' + "We only send " + dataOutputStream.size() + '/' + payload + " bytes, something's wrong!");
			dataOutputStream.flush();
			dataOutputStream.close();
		} catch (IOException exception) {
			// On an IOException the method returns null.
			return bleMessage;
		}
		
		// After serialization, packetLength holds the byte total rather than a record count.
		packetLength = (short) payload;
		bleMessage = byteOutputStream.toByteArray();
		return bleMessage;
	}
}
