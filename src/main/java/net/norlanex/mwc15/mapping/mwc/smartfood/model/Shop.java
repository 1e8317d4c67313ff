/*
 * Holds one shop's details, which only the thirteen-argument constructor sets and the getters
 * read. Three values change after construction through setters: the distance, the waiting time and
 * the waiting trend. The no-argument constructor leaves every detail at its Java default. The
 * class can be written and read with Java serialization, all fields included.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model;

import java.io.Serializable;

/**
 * Shop information, built by ShopDAO from a DorviTor shop, with the waiting time and distance the
 * services add.
 */
public class Shop implements Serializable {

    /**
     * Fixed at 1 so a shop serialized earlier still reads back after compatible field changes; a
     * different value makes earlier serialized shops unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int shopID;
    private String shopName;
    private String shopDescription;
    private String shopPhone;
    private String shopPhoto;
    private String shopHall;
    private String shopSchedule;
    private boolean shopPreorder;
    private String shopType;
    private String shopCategory;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * -1 while the user's position is unknown.
     */
    private int distance = -1;
    /**
     * -1 when the waiting-times service publishes no time; null when the shop has no waiting time.
     */
    private Integer waitingTime;
    /**
     * Null until setWaitingTrend is called; neither constructor sets it.
     */
    private String waitingTrend;

    /**
     * Strings stay null, numbers 0 and shopPreorder false, while distance starts at -1 and
     * waitingTime at null from their declarations.
     */
    public Shop() {
    }

    /**
     * Arguments are stored as given, with no null or range checks; distance, waitingTime and
     * waitingTrend keep their defaults of -1, null and null.
     */
    public Shop(int shopID, String shopName, String shopDescription, String shopPhone, String shopPhoto,
                String shopHall, String shopSchedule, boolean shopPreorder, String shopType, String shopCategory,
                double latitude, double longitude, double altitude) {
        this.shopID = shopID;
        this.shopName = shopName;
        this.shopDescription = shopDescription;
        this.shopPhone = shopPhone;
        this.shopPhoto = shopPhoto;
        this.shopHall = shopHall;
        this.shopSchedule = shopSchedule;
        this.shopPreorder = shopPreorder;
        this.shopType = shopType;
        this.shopCategory = shopCategory;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public int getShopID() {
        return shopID;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDescription() {
        return shopDescription;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public String getShopHall() {
        return shopHall;
    }

    public String getShopSchedule() {
        return shopSchedule;
    }

    /**
     * True when the shop takes orders from the app (DorviTor's isWebOrder).
     */
    public boolean isShopPreorder() {
        return shopPreorder;
    }

    public String getShopType() {
        return shopType;
    }

    public String getShopCategory() {
        return shopCategory;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns an Integer, so a caller must test for null before unboxing it to int, or the
     * unboxing throws NullPointerException.
     */
    public Integer getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getWaitingTrend() {
        return waitingTrend;
    }

    public void setWaitingTrend(String waitingTrend) {
        this.waitingTrend = waitingTrend;
    }
}
