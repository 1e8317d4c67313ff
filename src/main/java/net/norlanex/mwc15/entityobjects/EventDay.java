/*
 * Holds one event day as a serializable bean: a name, a time window as strings, a timezone offset
 * and identifying fields, filled by setters or by the all-fields constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class EventDay implements Serializable {
	private static final long serialVersionUID = 8258858853945952085L;
	
	private Long egNamespace;
	private Long modifiedDate;
	private String name;
	/**
	 * Kept as a nullable Long; the class applies it to nothing, so any conversion of the running
	 * times is up to callers.
	 */
	private Long timezoneOffset;
	private String runningTimeFrom;
	private String runningTimeTo;
	private Long id;

	/**
	 * Leaves every field null.
	 */
	public EventDay() {}
	
	/**
	 * Arguments bind by position; runningTimeFrom and runningTimeTo are adjacent Strings, so
	 * swapping them compiles yet reverses the window.
	 */
	public EventDay(Long egNamespace, Long modifiedDate, String name,
			Long timezoneOffset, String runningTimeFrom, String runningTimeTo,
			Long id) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.name = name;
		this.timezoneOffset = timezoneOffset;
		this.runningTimeFrom = runningTimeFrom;
		this.runningTimeTo = runningTimeTo;
		this.id = id;
	}

	public Long getEgNamespace() {
		return egNamespace;
	}

	public void setEgNamespace(Long egNamespace) {
		this.egNamespace = egNamespace;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(Long timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public String getRunningTimeFrom() {
		return runningTimeFrom;
	}

	public void setRunningTimeFrom(String runningTimeFrom) {
		this.runningTimeFrom = runningTimeFrom;
	}

	public String getRunningTimeTo() {
		return runningTimeTo;
	}

	public void setRunningTimeTo(String runningTimeTo) {
		this.runningTimeTo = runningTimeTo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	
}
