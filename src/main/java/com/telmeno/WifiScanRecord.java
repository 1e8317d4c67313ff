/*
 * Holds one Wi-Fi scan as a set of access points, kept unique and sorted by BSSID, plus a
 * timestamp and a scan time in microseconds. Access points arrive either from Android ScanResult
 * lists, converted with frequencyToChannel and getSecurity, or one at a time through
 * addAccessPoint. The record leaves in two forms: toBytes writes the scan time and access points
 * as a binary message, and the Parcelable methods carry the timestamp and access points through a
 * Parcel, which the Parcel constructor reads back in the same field order.
 */
package com.telmeno;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class WifiScanRecord extends BinaryMessage implements Parcelable {
    /**
     * Ordered by AccessPoint.compareTo, so two entries with the same BSSID are never both held.
     */
    private TreeSet accessPoints;
    private long timestamp;
    private long scanTime;

    public WifiScanRecord() {
        accessPoints = new TreeSet();
        timestamp = 0;
        scanTime = 0;

        accessPoints.clear();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; scanTime is not part of the
     * parcel and stays 0 here.
     */
    public WifiScanRecord(Parcel in) {
        this();
        accessPoints.clear();
        timestamp = in.readLong();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            AccessPoint ap = new AccessPoint();
            ap.ssid = in.readString();
            ap.bssid = in.readString();
            ap.rssi = in.readInt();
            ap.channel = in.readInt();
            ap.security = in.readInt();
            accessPoints.add(ap);
        }
    }

    public final int getCount() {
        return accessPoints.size();
    }

    public final void clear() {
        timestamp = 0;
        scanTime = 0;
        accessPoints.clear();
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A null list leaves the record unchanged, including its timestamp and scan time. A result
     * whose BSSID is already present is not added, so the earlier entry stays.
     */
    public final void addScanResults(List results, long timestamp, long scanTimeInMicro) {
        if (results == null) {
            return;
        }

        for (int i = 0; i < results.size(); i++) {
            accessPoints.add(new AccessPoint((ScanResult) results.get(i)));
        }

        this.timestamp = timestamp;
        scanTime = scanTimeInMicro;
    }

    /**
     * Returns true only for a new BSSID and false when an existing entry was replaced.
     */
    public final boolean addAccessPoint(int channel, String aSsid, String aMac, int level, int security) {
        // the security argument is not used, entries are stored with security 0
        boolean added = false;
        AccessPoint ap = new AccessPoint(channel, aSsid, aMac, level, 0);
        // an entry with the same BSSID is replaced
        if (!accessPoints.add(ap)) {
            // Removal matches by BSSID through compareTo, so the old entry is removed and the new
            // values take its place.
            accessPoints.remove(ap);
            accessPoints.add(ap);
        } else {
            added = true;
        }
        return added;
    }

    @Override
    public final byte[] toBytes() {
        // The size is only the stream's initial capacity: 12 bytes for the scan time and count,
        // plus 51 per access point.
        int size = 0;
        if (accessPoints != null) {
            size = 51 * accessPoints.size();
        }

        size += 12;

        ByteArrayOutputStream en = new ByteArrayOutputStream(size);
        DataOutputStream ds = new DataOutputStream(en);

        byte[] b = null;

        try {
            // Layout: 8-byte scan time, 4-byte count, then for each access point the BSSID bytes,
            // a 2-byte SSID length, the SSID bytes, a 1-byte channel, a 2-byte RSSI magnitude and
            // a 1-byte security value; writeBytes keeps only the low byte of each char.
            ds.writeLong(scanTime);

            if (accessPoints != null) {
                ds.writeInt(accessPoints.size());
                Iterator iter = accessPoints.iterator();
                while (iter.hasNext()) {
                    final WifiScanRecord.AccessPoint ap = (WifiScanRecord.AccessPoint) iter.next();
                    if (ap instanceof WifiScanRecord.AccessPoint) {
                        // MAC adress is followed by 2-byte length and the actual ssid characters
                        ds.writeBytes(ap.bssid);
                        if (ap.ssid.length() > 32) {
                            // The truncation is written back to the stored entry, so its SSID
                            // stays cut to 32 characters afterwards.
                            ap.ssid = ap.ssid.substring(0, 32);
                        }
                        ds.writeShort((short) ap.ssid.length());
                        ds.writeBytes(ap.ssid);
                        ds.writeByte(ap.channel);
                        // RSSI is stored as its magnitude: -67 dBm is written as 67.
                        ds.writeShort((short) Math.abs(ap.rssi));
                        ds.writeByte(ap.security);
                    }
                }
            } else {
                ds.writeInt(0);
            }
            ds.flush();
            ds.close();
        } catch (IOException e) {
            // An IOException yields null instead of a partial array.
            return b;
        }
        return en.toByteArray();
    }

    public final void setScanTime(long scanTimeInMicro) {
        scanTime = scanTimeInMicro;
    }

    /**
     * Maps MHz to a channel by range. On 2.4 GHz, 2437 gives round(0.2 * 30) = 6, anything up to
     * 2412 gives 1, and 2475 to 2484 gives 14. On 5 GHz, each 20 MHz step adds 4 channels: 5200
     * gives 40, 5520 gives 104 and 5745 gives 149. Frequencies from 5321 to 5500 give 100, and
     * above 5805 give 0.
     */
    public static int frequencyToChannel(int freq) {
        if (freq <= 2412)
            return 1;
        if (freq <= 2474) {
            return Math.round(0.2F * (freq - 2407));
        }
        if (freq <= 2484)
            return 14;
        if (freq <= 5180)
            return 36;
        if (freq <= 5320)
            return 36 + 4 * ((freq - 5180) / 20);
        if (freq <= 5500)
            return 100;
        if (freq <= 5805) {
            if (freq >= 5745)
                return 149 + 4 * ((freq - 5745) / 20);
            return 100 + 4 * ((freq - 5500) / 20);
        }
        return 0;
    }

    /**
     * Only 2.4 GHz is mapped exactly: channels 1 to 13 give 2407 + 5 * channel (6 gives 2437), and
     * 14 gives 2484. Every channel from 36 up gives 5000, and channels 15 to 35 or below 1 give 0.
     */
    public static int channelToFrequency(int channel) {
        int frequency = 0;

        if (channel <= 0)
            return frequency;
        if (channel < 14) {
            frequency = 2407 + channel * 5;
            return frequency;
        }
        if (channel == 14)
            return 2484;
        if (channel >= 36)
            return 5000;
        return frequency;
    }

    /**
     * Checks WPA2 before WPA and WEP, because a string containing WPA2 also contains WPA. No match
     * gives Open, and missing capabilities give null.
     */
    public static String getSecurity(ScanResult result) {
        if (result.capabilities != null) {
            String cap = result.capabilities;
            String[] securityModes = { "WEP", "WPA", "WPA2" };
            for (int i = securityModes.length - 1; i >= 0; i--) {
                if (cap.contains(securityModes[i])) {
                    return securityModes[i];
                }
            }

            return "Open";
        }

        return null;
    }

    /**
     * Access point entry, ordered and identified by its BSSID.
     * Security is 0 for open networks, 1 for secured ones and 2 when unknown.
     */
    final public class AccessPoint implements Comparable {

        public int channel;
        public String ssid;
        public String bssid;
        public int rssi;
        public int security;

        public AccessPoint() {
            reset();
        }

        public AccessPoint(int aChannel, String Ssid, String Bssid, int level,
                           int security) {
            // The BSSID has its colons removed, matching the form built from a ScanResult.
            channel = aChannel;
            channelToFrequency(aChannel);
            ssid = Ssid;
            bssid = Bssid.replaceAll(":", "");
            rssi = level;
            this.security = security;
        }

        public AccessPoint(ScanResult result) {
            reset();
            if (result != null) {
                int freq = result.frequency;
                channel = frequencyToChannel(freq);
                ssid = result.SSID;
                // Colons are stripped and the first 12 characters kept, so a six-pair
                // colon-separated MAC becomes its 12 hex digits.
                bssid = result.BSSID.replaceAll(":", "").substring(0, 12);
                rssi = result.level;
                // A null result from getSecurity maps to 2, Open maps to 0, and any named mode
                // maps to 1.
                security = getSecurity(result) == null ? 2 : getSecurity(result).contains("Open") ? 0
                        : 1;
            }
        }

        private void reset() {
            channel = 0;
            ssid = "";
            bssid = "";
            rssi = 0;
            security = 2;
        }

        @Override
        public final int compareTo(Object other) {
            return bssid.compareTo(((AccessPoint) other).bssid);
        }

        @Override
        public final boolean equals(Object other) {
            // Besides another AccessPoint, a String equal to the BSSID also counts as equal.
            if (other instanceof AccessPoint) {
                return bssid.equals(((AccessPoint) other).bssid);
            }
            return bssid.equals(other);
        }

        @Override
        public final int hashCode() {
            // Uses only the BSSID, consistent with equals and compareTo.
            return bssid.hashCode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor must read these fields in this exact order.
        out.writeLong(timestamp);
        out.writeInt(accessPoints.size());
        Iterator iter = accessPoints.iterator();
        while (iter.hasNext()) {
            AccessPoint ap = (AccessPoint) iter.next();
            out.writeString(ap.ssid);
            out.writeString(ap.bssid);
            out.writeInt(ap.rssi);
            out.writeInt(ap.channel);
            out.writeInt(ap.security);
        }
    }

    /**
     * Creator that Android's Parcelable mechanism uses to rebuild records, delegating to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR =
        new android.os.Parcelable.Creator() {
            @Override
            public WifiScanRecord createFromParcel(Parcel in) {
                return new WifiScanRecord(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new WifiScanRecord[size];
            }
        };

    private static int classHash = WifiScanRecord.class.hashCode();
}
