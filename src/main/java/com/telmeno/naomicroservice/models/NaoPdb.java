package com.telmeno.naomicroservice.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A site database of the alerts JSON, at its position; each one adds itself to the list.
 */
public class NaoPdb {
	public static List<NaoPdb> list = new ArrayList<NaoPdb>();

	private final int id;
	private final String name;
	private final double lat;
	private final double lon;

	public NaoPdb(int id, String name, double lat, double lon) {
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		list.add(this);
	}
}
