/*
 * Holds one file's metadata, set once through the constructor and then only read. It keeps the
 * download address, hash, description, thumbnail data, type data, file name and size, together
 * with the exhibitor and permissionGroup numbers.
 */
package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;

/**
 * A downloadable file of an exhibitor.
 */
public class ExhibitorDownloadable implements Serializable {

    /**
     * Fixed for Java serialization; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1140058984294030370L;

    private long id;
    private String name;
    private String downloadUrl;
    /**
     * Stored as given; nothing here computes or compares it.
     */
    private String md5Hash;
    private String fullDescription;
    private String thumbnailUrl;
    private String mimeType;
    private String fileType;
    private String assosiatedDataFile;
    /**
     * size is an int, so it tops out at 2,147,483,647.
     */
    private int size;
    private String thumbnail;
    private String filename;
    /**
     * A numeric reference, not an exhibitor object.
     */
    private long exhibitor;
    private int permissionGroup;

    /**
     * The arguments follow the field order. With runs of String parameters in a row, swapping two
     * of them still compiles, so callers must match this order exactly.
     */
    public ExhibitorDownloadable(long id, String name, String downloadUrl, String md5Hash, String fullDescription, String thumbnailUrl, String mimeType, String fileType, String assosiatedDataFile, int size, String thumbnail, String filename, long exhibitor, int permissionGroup) {
        this.id = id;
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.md5Hash = md5Hash;
        this.fullDescription = fullDescription;
        this.thumbnailUrl = thumbnailUrl;
        this.mimeType = mimeType;
        this.fileType = fileType;
        this.assosiatedDataFile = assosiatedDataFile;
        this.size = size;
        this.thumbnail = thumbnail;
        this.filename = filename;
        this.exhibitor = exhibitor;
        this.permissionGroup = permissionGroup;
    }

    public long getId() {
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

    public int getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFilename() {
        return filename;
    }

    public long getExhibitor() {
        return exhibitor;
    }

    /**
     * Returns permissionGroup as passed to the constructor; nothing here interprets it.
     */
    public int getPermissionGroup() {
        return permissionGroup;
    }
}
