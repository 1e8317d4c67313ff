/*
 * Read-only metadata of one downloadable file. It has getters only and no setters or value
 * constructor, so something outside this class's code must fill the fields. Every field is a
 * reference type and reads null when unset.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A downloadable file (table downloadable).
 */
public class Downloadable implements Serializable {

	private static final long serialVersionUID = 2486636268367790083L;

	private Long id;
	private String name;
	private String downloadUrl;
	/**
	 * The hash is only stored and returned; this class neither computes nor checks it.
	 */
	private String md5Hash;
	private String fullDescription;
	private String thumbnailUrl;
	private String mimeType;
	private String fileType;
	private String assosiatedDataFile;
	private Long size;
	private String thumbnail;
	private String fileName;
	private Long exhibitor;
	/**
	 * exhibitor and permissionGroup hold plain Long values, not linked objects.
	 */
	private Long permissionGroup;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5Hash() {
		return md5Hash;
	}

	public String getFullDescription() {
		return fullDescription;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getFileType() {
		return fileType;
	}

	public String getAssosiatedDataFile() {
		return assosiatedDataFile;
	}

	public Long getSize() {
		return size;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getExhibitor() {
		return exhibitor;
	}

	public Long getPermissionGroup() {
		return permissionGroup;
	}
}
