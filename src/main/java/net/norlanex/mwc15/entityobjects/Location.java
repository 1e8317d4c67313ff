/*
 * Holds one location record: a name, a group of mapPos values, hall and stand ids as text, and its
 * own Long id. Numbers are kept as nullable Long and the rest as String. It is a serializable bean
 * filled by the eighteen-argument constructor or by setters after the empty one. No method here
 * parses, checks ranges of, or derives anything from these values, so every interpretation of the
 * map fields lives in callers.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class Location implements Serializable {
    /**
     * Serialization compares this value on reading, and changing it breaks reading objects written
     * with the old one.
     */
    private static final long serialVersionUID = 1544018351019344954L;
    private Long egNamespace;
    private Long modifiedDate;
    private String name;
    /**
     * The mapPos values are stored exactly as received. Null for any of them simply means the
     * value was not supplied.
     */
    private Long mapPosMap;
    /**
     * Kept as an opaque String. mapPosVectorsFormat is just another stored Long and is never
     * applied to this value by this class.
     */
    private String mapPosVectors;
    private String mapPosColour;
    private String mapPosLabelColour;
    private String mapPosLabel;
    private Long mapPosZIndex;
    private Long mapPosVersion;
    private Long mapPosType;
    private Long mapPosVectorsFormat;
    private Long mapPosRotation;
    private String mapPosTextBoundingBox;
    /**
     * A second vector string, stored independently of mapPosVectors. Setting one never updates the
     * other.
     */
    private String mapPosVectorsBig;
    /**
     * Hall and stand ids are Strings while id is Long, so comparing them with numeric ids needs an
     * explicit conversion.
     */
    private String idHall;
    private String idStand;
    private Long id;

    public Location() {}

    /**
     * Eighteen positional parameters with long same-typed runs, so swapped arguments compile
     * silently and must be kept in this exact order. These runs include mapPosZIndex through
     * mapPosRotation (five Longs), mapPosVectors through mapPosLabel (four Strings), and
     * mapPosTextBoundingBox through idStand (four Strings).
     */
    public Location(Long egNamespace, Long modifiedDate, String name, Long mapPosMap, String mapPosVectors, String mapPosColour, String mapPosLabelColour, String mapPosLabel, Long mapPosZIndex, Long mapPosVersion, Long mapPosType, Long mapPosVectorsFormat, Long mapPosRotation, String mapPosTextBoundingBox, String mapPosVectorsBig, String idHall, String idStand, Long id) {
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.name = name;
        this.mapPosMap = mapPosMap;
        this.mapPosVectors = mapPosVectors;
        this.mapPosColour = mapPosColour;
        this.mapPosLabelColour = mapPosLabelColour;
        this.mapPosLabel = mapPosLabel;
        this.mapPosZIndex = mapPosZIndex;
        this.mapPosVersion = mapPosVersion;
        this.mapPosType = mapPosType;
        this.mapPosVectorsFormat = mapPosVectorsFormat;
        this.mapPosRotation = mapPosRotation;
        this.mapPosTextBoundingBox = mapPosTextBoundingBox;
        this.mapPosVectorsBig = mapPosVectorsBig;
        this.idHall = idHall;
        this.idStand = idStand;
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

    public Long getMapPosMap() {
        return mapPosMap;
    }

    public void setMapPosMap(Long mapPosMap) {
        this.mapPosMap = mapPosMap;
    }

    public String getMapPosVectors() {
        return mapPosVectors;
    }

    public void setMapPosVectors(String mapPosVectors) {
        this.mapPosVectors = mapPosVectors;
    }

    public String getMapPosColour() {
        return mapPosColour;
    }

    public void setMapPosColour(String mapPosColour) {
        this.mapPosColour = mapPosColour;
    }

    public String getMapPosLabelColour() {
        return mapPosLabelColour;
    }

    public void setMapPosLabelColour(String mapPosLabelColour) {
        this.mapPosLabelColour = mapPosLabelColour;
    }

    public String getMapPosLabel() {
        return mapPosLabel;
    }

    public void setMapPosLabel(String mapPosLabel) {
        this.mapPosLabel = mapPosLabel;
    }

    public Long getMapPosZIndex() {
        return mapPosZIndex;
    }

    public void setMapPosZIndex(Long mapPosZIndex) {
        this.mapPosZIndex = mapPosZIndex;
    }

    public Long getMapPosVersion() {
        return mapPosVersion;
    }

    public void setMapPosVersion(Long mapPosVersion) {
        this.mapPosVersion = mapPosVersion;
    }

    public Long getMapPosType() {
        return mapPosType;
    }

    public void setMapPosType(Long mapPosType) {
        this.mapPosType = mapPosType;
    }

    public Long getMapPosVectorsFormat() {
        return mapPosVectorsFormat;
    }

    public void setMapPosVectorsFormat(Long mapPosVectorsFormat) {
        this.mapPosVectorsFormat = mapPosVectorsFormat;
    }

    /**
     * Returns the rotation exactly as stored, with no unit conversion or normalisation, and null
     * if never set.
     */
    public Long getMapPosRotation() {
        return mapPosRotation;
    }

    public void setMapPosRotation(Long mapPosRotation) {
        this.mapPosRotation = mapPosRotation;
    }

    public String getMapPosTextBoundingBox() {
        return mapPosTextBoundingBox;
    }

    public void setMapPosTextBoundingBox(String mapPosTextBoundingBox) {
        this.mapPosTextBoundingBox = mapPosTextBoundingBox;
    }

    public String getMapPosVectorsBig() {
        return mapPosVectorsBig;
    }

    public void setMapPosVectorsBig(String mapPosVectorsBig) {
        this.mapPosVectorsBig = mapPosVectorsBig;
    }

    public String getIdHall() {
        return idHall;
    }

    public void setIdHall(String idHall) {
        this.idHall = idHall;
    }

    public String getIdStand() {
        return idStand;
    }

    public void setIdStand(String idStand) {
        this.idStand = idStand;
    }

    /**
     * Wrapper type, so it is null until assigned. Unboxing that null to long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
