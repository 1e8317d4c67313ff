/*
 * Read-only agenda track record with getters only. colour and priority are returned exactly as
 * stored, and priority, being an Integer, may be null.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * An agenda track (table track).
 */
public class Track implements Serializable {

	private static final long serialVersionUID = 1295981481732642855L;

	private Long id;
	private String name;
	private String colour;
	private Integer priority;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColour() {
		return colour;
	}

	public Integer getPriority() {
		return priority;
	}
}
