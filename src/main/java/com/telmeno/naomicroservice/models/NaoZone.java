/*
 * Snapshot of a region's id, name and proximity value taken at construction, Parcelable so it can
 * cross the binder in lists and callbacks.
 */
package com.telmeno.naomicroservice.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region as the clients see it: id, name and proximity value.
 */
public class NaoZone implements Parcelable {
	private int id;
	private String name;
	private int proximity;

	public NaoZone(Region region) {
		id = region.getId();
		name = region.getName();
		// Kept as the enum's int, e.g. NRProximityNear becomes 2.
		proximity = region.getProximity().getValue();
	}

	private NaoZone(Parcel in) {
		id = in.readInt();
		name = in.readString();
		proximity = in.readInt();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getProximity() {
		return proximity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Written in the order the Parcel constructor reads; changing one order without the other
		// mixes up the fields.
		out.writeInt(id);
		out.writeString(name);
		out.writeInt(proximity);
	}

	public static final Parcelable.Creator<NaoZone> CREATOR = new Parcelable.Creator<NaoZone>() {
		@Override
		public NaoZone createFromParcel(Parcel in) {
			return new NaoZone(in);
		}

		@Override
		public NaoZone[] newArray(int size) {
			return new NaoZone[size];
		}
	};
}
