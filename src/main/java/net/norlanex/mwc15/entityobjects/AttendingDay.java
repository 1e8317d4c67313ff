package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * An event day a visitor can attend: its name ("dd-MM-yyyy") and the event_day id.
 */
public class AttendingDay implements Serializable {

	private static final long serialVersionUID = 4429609577383447980L;

	private String name;
	private long id;

	public AttendingDay(String name, long id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}
}
