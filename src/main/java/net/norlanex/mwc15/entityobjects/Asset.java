/*
 * Read-only holder of one asset's metadata. It has getters only and no setters or value
 * constructor, so something outside this class's code must fill the fields. Every field is a
 * reference type and reads null when unset.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A file of the event, e.g. a product image (table asset).
 */
public class Asset implements Serializable {

	private static final long serialVersionUID = 4262584139447457894L;

	private Long id;
	private String name;
	private String fileType;
	/**
	 * Width and height are separate nullable Integers, so null-check both before using them.
	 */
	private Integer width;
	private String url;
	private Long size;
	private Integer height;
	private Long exhibitor;
	private String mimeType;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileType() {
		return fileType;
	}

	public Integer getWidth() {
		return width;
	}

	public String getUrl() {
		return url;
	}

	public Long getSize() {
		return size;
	}

	public Integer getHeight() {
		return height;
	}

	public Long getExhibitor() {
		return exhibitor;
	}

	public String getMimeType() {
		return mimeType;
	}
}
