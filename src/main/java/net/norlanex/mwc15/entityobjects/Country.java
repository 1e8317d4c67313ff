/*
 * Country record whose four values come only through the constructor. Only name and id have
 * getters, so bonaEventId and modifiedDate are stored but cannot be read through this class.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A country (table country).
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 5649493550677087066L;

	private Long bonaEventId;
	private Long modifiedDate;
	private String name;
	private Long id;

	public Country(Long bonaEventId, Long modifiedDate, String name, Long id) {
		this.bonaEventId = bonaEventId;
		this.modifiedDate = modifiedDate;
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public Long getId() {
		return id;
	}
}
