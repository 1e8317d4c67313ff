package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.enums.NRProximityEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Beacons add themselves to the static list when built. The ranger is non-null only while the
 * beacon is in range.
 */
public class Beacon implements Comparable<Beacon> {
	public static List<Beacon> list = new ArrayList<Beacon>();
	public static Beacon current = null;
	public static List<Beacon> seen = new ArrayList<Beacon>(); // beacons currently ranged

	private int id;
	private String serviceUUID;
	private int babid;
	private String macAddress;
	private String label;
	private String name;
	private Ranger ranger;

	private Date lastSeendDate; // last time beacon was seen

	/**
	 * Temporary ids are negative and lie beyond the largest id magnitude in the list. For example,
	 * ids 5 and -12 give -13.
	 */
	public static int getTempId() {
		int curMaxIdNeg = 0;
		for (Beacon beacon : list) {
			if (Math.abs(beacon.getId())> curMaxIdNeg)
				curMaxIdNeg = Math.abs(beacon.getId());
		}
		return -curMaxIdNeg-1;
	}

	public Beacon(int babid) {
		this.id = Beacon.getTempId();
		this.babid = babid;

		list.add(this);
	}

	public Beacon(int id, String serviceUUID, int babid, String macAddress, String name, String label) {
		this.id = id;
		this.serviceUUID = serviceUUID;
		this.babid = babid;
		this.macAddress = macAddress;
		this.name = name;
		this.label = label;

		list.add(this);
	}

	public static Beacon findByBabid(int babid) {
		Beacon result = null;
		for (Beacon b : list) {
			if (b.getBabid() == babid) {
				result = b;
				break;
			}
		}
		return result;
	}

	/**
	 * Find a beacon from its major and minor (or babid)
	 * 
	 * @param major
	 *            major to look for
	 * @param minor
	 *            minor to look for
	 * @return beacon corresponding to the major and minor values
	 */
	public static Beacon findByMajorMinor(final int major, final int minor) {

		// The loop runs over a copy of seen, so changes to seen during the lookup do not disturb
		// it.
		List<Beacon> seen_m = new ArrayList<Beacon>(seen);

		Beacon mybeacon;
		for (Iterator<Beacon> iterator = seen_m.iterator(); iterator.hasNext();) {
			mybeacon = iterator.next();
			// babid packs major into the upper 16 bits and minor into the lower bits. For example,
			// major 2 and minor 5 give 131077.
			int babid = (major << 16) + minor;
			int myMajor = getMajor(mybeacon);
			int myMinor = getMinor(mybeacon);
			// A beacon matches either by babid or by the major and minor taken from its MAC
			// address.
			if ((mybeacon.getBabid() == babid) || ((myMajor == major) && (myMinor == minor))) {
				return mybeacon;
			}
		}
		// if we didnt find a sensor in in list of sensors ranged, we look for it in the global list of sensors
		for (Iterator<Beacon> iterator = list.iterator(); iterator.hasNext();) {
			mybeacon = iterator.next();
			int babid = (major << 16) + minor;
			int myMajor = getMajor(mybeacon);
			int myMinor = getMinor(mybeacon);
			if ((mybeacon.getBabid() == babid) || ((myMajor == major) && (myMinor == minor))) {
				return mybeacon;
			}
		}

		return null;
	}

	/**
	 * Minor is read as hex from MAC characters 12-13 (high byte) and 15-16 (low byte).
	 * "AA:BB:CC:DD:EE:FF" gives 0xEEFF, and a shorter or null MAC gives 0.
	 */
	private static int getMinor(Beacon mybeacon) {
		int minor = 0;
		if (mybeacon.macAddress != null && mybeacon.macAddress.length() >= 17) {
			String minorStr_lsb = mybeacon.macAddress.substring(15,
					17);
			// little indian mac address LSB is the last 2 bytes
			String minorStr_msb = mybeacon.macAddress.substring(12,
					14);
			minor += Integer.parseInt(minorStr_msb + minorStr_lsb, 16);
		}
		return minor;
	}

	/**
	 * Major comes from characters 6-7 (high) and 9-10 (low), so "AA:BB:CC:DD:EE:FF" gives 0xCCDD.
	 */
	private static int getMajor(Beacon mybeacon) {
		int major = 0;
		if (mybeacon.macAddress != null && mybeacon.macAddress.length() >= 11) {
			String majorStr_lsb = mybeacon.macAddress.substring(9,
					11);
			// little indian mac address LSB is the last 2 bytes
			String majorStr_msb = mybeacon.macAddress.substring(6,
					8);
			major += Integer.parseInt(majorStr_msb + majorStr_lsb, 16);
		}
		return major;
	}

	// Find if the beacon is seen already. If so return true
	public boolean isSeen() {
		return ranger != null;
	}
/**
 * Create the ranger object to start using the beacon for detection if not done previously  
 * @return true if the beacon object has been newly created (entering the beacon proximity)
 */
	public boolean enterIfNecessary() {
		boolean res = false;

		//The beacon has not been ranged yet, create a special object to compute mean, memory, proximity,..
		if (!this.isSeen()) {
			ranger = new Ranger(this);
			res = true;
		}
		
		return res;
	}

	/**
	 * The timestamp is refreshed even before entry. RSSI only reaches the Ranger after
	 * enterIfNecessary.
	 */
	public void range(int rssi) {
		lastSeendDate = new Date();
		//Check if the beacon has entered already, if yes, we add the measurement to compute mean
		if (this.isSeen()) {
			ranger.range(rssi);
		}
	}

	public static void sort() {
		Collections.sort(list);
	}

	public boolean hasChangedProximity() {
		return (this.isSeen() && ranger.hasChangedProximity());
	}

	/**
	 * Elapsed time is truncated to whole seconds. With a limit of 10, at least 11 s must pass
	 * without ranging.
	 */
	public boolean exitIfNecessary() {
		boolean res = false;

		// beacon seen not updated for >MAX_TIME_NOT_SEEN_BEACON_BEFORE_EXIT_IN_S -> quit
		if (this.isSeen()
				&& (((new Date()).getTime() - lastSeendDate.getTime()) /1000) > GlobalAlgoParams.instance()
						.getInt("MAX_TIME_NOT_SEEN_BEACON_BEFORE_EXIT_IN_S")) {
			ranger = null;
			res = true;
		}

		return res;
	}

	public NRProximityEnum getProximity() {
		return (ranger == null) ? NRProximityEnum.NRProximityUnknown : ranger
				.getProximity();
	}

	@Override
	public String toString() {
		return label + " (" + babid + ")";
	}

	public List<BeaconRegion> regions() {
		return BeaconRegionPair.regionsForBeacon(this);
	}

	/**
	 * Seen beacons sort before unseen ones. Among seen beacons the higher last RSSI comes first,
	 * e.g. -60 before -75, and two unseen beacons compare equal.
	 */
	@Override
	public int compareTo(Beacon another) {
		int ret = 0;

		if ((this.isSeen() || another.isSeen())) {
			if (!this.isSeen() && another.isSeen()) {
				ret = 1;
			} else if (this.isSeen() && !another.isSeen()) {
				ret = -1;
			} else {
				if (this.isSeen() && another.isSeen())
					ret = another.ranger.getLastRssi()
							- this.ranger.getLastRssi();
			}
		}

		return ret;
	}

	public int getId() {
		return id;
	}

	public String label() {
		return label + "[" + babid + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceUUID() {
		return serviceUUID;
	}

	public int getBabid() {
		return babid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public Ranger getRanger() {
		return ranger;
	}

	public Date getLastSeenDate() {
		return lastSeendDate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public static Beacon findById(int beaconId) {
		Beacon beacon = null;
		for (Iterator<Beacon> iterator = list.iterator(); iterator.hasNext();) {
			beacon = iterator.next();
			if (beacon.id == beaconId)
				return beacon;
		}
		return null;
	}

	public static void addAllBeaconToARegion(BeaconRegion region) {
		Beacon beacon = null;
		for (Iterator<Beacon> iterator = list.iterator(); iterator.hasNext();) {
			beacon = iterator.next();
			new BeaconRegionPair(beacon, region);
		}
	}

	/**
	 * Dropping the Ranger makes the beacon count as unseen until it enters again.
	 */
	public void resetProximity() {
		ranger = null;
	}

}
