/*
 * An alert made of rules, kept in a static registry that the full constructor appends to. Events
 * reach each rule that accepts them through onEvent. check() reports whether an activated alert
 * has every rule validated and then clears the flags, so one validation fires once. Alerts are
 * switched on from a comma-separated id list in preferences. Static helpers collect the regions of
 * activated alerts and find a beacon in them by babid. Parceling carries only the id, the
 * activation flag, the name and the content.
 */
package com.telmeno.naomicroservice.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmeno.naomicroservice.helpers.PrefHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NaoAlert implements Parcelable {
	public static List<NaoAlert> list = new ArrayList<NaoAlert>();
	public static NaoAlert current = null;
	
	private int id;
	private boolean isActivated;	
	private String name;
	private String content;
	private List<Rule> rules;

	/**
	 * This only ever switches alerts on. It returns true if at least one listed id matches a
	 * registered alert. For example, "3,7" with alerts 3 and 5 activates alert 3 and returns true.
	 * Ids are compared as exact strings, so "3, 7" does not match alert 7.
	 */
	public static boolean updateWatchedAlertFromAppPreferences() {
		boolean isWatchedAlertsExist = false;
		String listWatchedAlerts = PrefHelper.instance().getString(
				"[reporting]watched_alerts");

		
		if (listWatchedAlerts == null || listWatchedAlerts.length() == 0) {
			isWatchedAlertsExist = false;
		} else {
			String[] watchedAlerts = listWatchedAlerts.split(",");
			for (NaoAlert alert : list) {
				String alertId = String.valueOf(alert.getId());
				for (int i = 0; i < watchedAlerts.length; i++) {
					if (watchedAlerts[i].equalsIgnoreCase(alertId)) {
						alert.setActivated(true);
						isWatchedAlertsExist = true;
						break;
					}
				}
			}
		}
		
		return isWatchedAlertsExist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must stay the same as the read order in readFromParcel: int, byte,
		// string, string.
		out.writeInt(id);
		out.writeByte((byte) (isActivated ? 1 : 0));
		out.writeString(name);
		out.writeString(content);
	}

	public void readFromParcel(Parcel in) {
		id = in.readInt();
		isActivated = in.readByte() != 0;
		name = in.readString();
		content = in.readString();
	}

	public static final Parcelable.Creator<NaoAlert> CREATOR = new Parcelable.Creator<NaoAlert>() {
		@Override
		public NaoAlert createFromParcel(Parcel in) {
			// An alert rebuilt from a parcel has no rules list and is not added to list.
			return new NaoAlert(in);
		}

		@Override
		public NaoAlert[] newArray(int size) {
			return new NaoAlert[size];
		}
	};

	public NaoAlert() {

	}

	public NaoAlert(Parcel in) {
		readFromParcel(in);
	}

	public NaoAlert(int id, String name, String content, List<Rule> rules) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.rules = rules;

		// Only this constructor registers the alert, and constructing it again with the same id
		// adds another entry.
		list.add(this);
	}

	// event forwarded to all concerned rules
	public void onEvent(NaoAlertEvent event) {
		for (Rule rule : rules) {
			if (rule.isConcernedByEvent(event)) {
				rule.onEvent(event);
			}
		}
	}

	// check if all rules are validated
	public boolean check() {
		boolean needToPushAlert = true;
		
		// An inactive alert never pushes; an activated alert with an empty rules list always does.
		if(isActivated) {
			for (Rule rule : rules) {
				if (!rule.isValidated()) {
					needToPushAlert = false;
					break;
				}
			}
			
			if (needToPushAlert) {
				// Clearing the flags makes the next check return false until the rules validate
				// again.
				invalidateAllRules();
			}
		} else {
			needToPushAlert = false;
		}


		return needToPushAlert;
	}

	// check list of beacon which should be ranged for notify according to the rules list associated
	public List<Region> getConcernedRegions() {
		List<Region> regions = new ArrayList<Region>();
		for (Rule rule : rules) {

			Region region = rule.getConcernedRegion();

			if (region == null) {
				// one rule has null region => all regions of all alerts has to be maintained
				regions = new ArrayList<Region>(BeaconRegion.list);
				// Regions gathered from earlier rules are discarded in favour of the full copy.
				break;
			} else {
				regions.add(region);
			}
		}

		return regions;
	}

	public void resetAllRules() {

		for (Rule rule : rules) {
			rule.reset();
		}
	}

	public void invalidateAllRules() {
		for (Rule rule : rules) {
			rule.setValidated(false);
		}
	}

	public int getId() {
		return id;
	}

	public boolean isActivated() {
		return isActivated;
	}

	public void setActivated(boolean b) {
		isActivated = b;

		List<Region> regionsToAdd = getConcernedRegions();

		if(b) {
			// The unchecked cast means every concerned region must be a BeaconRegion. Proximity is
			// reset only when the alert is switched on; switching it off just clears the flag.
			for (BeaconRegion region : (List<BeaconRegion>) (List<?>) regionsToAdd) {
				region.resetProximity();
			}
		}

	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public static List<Region> regionsOfAllActiveAlerts() {
		List<Region> regions = new ArrayList<Region>();
		for (NaoAlert alert : list) {
			if (alert.isActivated) {
				List<Region> regionsToAdd = alert.getConcernedRegions();
				
				if(regionsToAdd != null) {
					regions.addAll(regionsToAdd);					
				}
			}
		}

		// remove duplicate from list
		// Store unique items in result.
		HashSet<Region> hs = new HashSet<Region>();
		hs.addAll(regions);
		regions.clear();
		regions.addAll(hs);

		return regions;
	}

	// find a beacon by its babid which belongs to a region used by an active alert
	public static Beacon findBeaconOfActiveAlertsByBabid(int babid) {
		Beacon res = null;
		List<Region> regions = regionsOfAllActiveAlerts();
		for (Region region : regions) {
			// Each region is looked up by id in BeaconRegionPair.regionsMap. The first beacon with
			// a matching babid, in region iteration order, is returned, or null if none matches.
			Set<Beacon> beacons = BeaconRegionPair.regionsMap.get(((BeaconRegion) region)
					.getId());
			if (beacons == null)
				continue;
			for (Beacon beacon : beacons) {
				if (beacon.getBabid() == babid) {
					return beacon;
				}
			}
		}

		return res;
	}

}
