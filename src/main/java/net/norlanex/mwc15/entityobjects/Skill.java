package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * An item of a selection list (an interest or a role) and whether it is selected.
 */
public class Skill implements Serializable {

	private static final long serialVersionUID = 6509451265908119408L;

	private String description;
	private boolean status;
	private Long id;

	public Skill(String description, boolean status, Long id) {
		this.description = description;
		this.status = status;
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public boolean isStatus() {
		return status;
	}

	public Long getId() {
		return id;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
