package net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean;

import java.io.Serializable;

/**
 * A waiting-times point of interest as the waiting-times service publishes it: the place, its last
 * published waiting time (null when none is published) and the distance the screens compute.
 */
public class Poi implements Serializable {

    private static final long serialVersionUID = 1L;

    private PointOfInterest pointOfInterest;
    private Published published;
    private int distance = -1;

    public PointOfInterest getPointOfInterest() {
        return pointOfInterest;
    }

    public Published getPublished() {
        return published;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * The place. foreignId is the id of the same place in another system (the food-ordering shop
     * id); wtSubscriptionId is the id of its waiting-time measure.
     */
    public static class PointOfInterest implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private String code;
        private String description;
        private String icon;
        private String foreignId;
        private int wtSubscriptionId;
        private PoiType type;
        private Category category;
        private PoiLocation location;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getForeignId() {
            return foreignId;
        }

        public int getWtSubscriptionId() {
            return wtSubscriptionId;
        }

        public PoiType getType() {
            return type;
        }

        public Category getCategory() {
            return category;
        }

        public PoiLocation getLocation() {
            return location;
        }
    }

    public static class Category implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;
        private String description;
        private String icon;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * The last published waiting time in minutes (-1 when the place has no current time) and its
     * trend.
     */
    public static class Published implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer time;
        private Trend trend;

        public Integer getTime() {
            return time;
        }

        public Trend getTrend() {
            return trend;
        }
    }

    /**
     * Trend code: "UP", "DOWN" or "EQUAL" (anything else is unknown).
     */
    public static class Trend implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;

        public String getCode() {
            return code;
        }
    }
}
