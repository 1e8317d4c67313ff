package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A note (wrapped by Notes, which nothing reads).
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 5570465198136336431L;

	private Long id;
	private Long relatedId;
	private String note;
}
