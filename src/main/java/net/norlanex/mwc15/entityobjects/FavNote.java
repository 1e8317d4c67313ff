/*
 * One visitor's favourite flag and note on one related item, readable through getters only. There
 * are no setters or value constructor, so something outside this class's code must set the fields.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * The user's favourite flag and note on one item (tables visitor_<entity>_relation_attributes).
 */
public class FavNote implements Serializable {

	private static final long serialVersionUID = 2719886529018733769L;

	private Long bonaEventId;
	private Long modifiedDate;
	private Long visitor;
	private Long relatedId;
	private String note;
	private String type;
	/**
	 * An Integer rather than a Boolean, and it may be null, so compare its value instead of
	 * unboxing it without a check.
	 */
	private Integer favorite;

	public Long getBonaEventId() {
		return bonaEventId;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public Long getVisitor() {
		return visitor;
	}

	public Long getRelatedId() {
		return relatedId;
	}

	public String getNote() {
		return note;
	}

	public String getType() {
		return type;
	}

	public Integer getFavorite() {
		return favorite;
	}
}
