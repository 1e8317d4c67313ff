/*
 * Serializable value holder linking a place id to a waiting time and a trend string. It is filled
 * through setters or through the two-argument constructor.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model;

import java.io.Serializable;

public class WaitingTime implements Serializable {

    private static final long serialVersionUID = 1L;
    private int placeId;
    /**
     * Boxed, so it can be null. The no-argument constructor leaves it null, leaves placeId at 0
     * and idTrend null, and the two-argument constructor never sets idTrend.
     */
    private Integer waitingTime;
    private String idTrend;

    public WaitingTime() {
    }

    public int getPlaceId() {
        return this.placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public Integer getWaitingTime() {
        return this.waitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }

    public WaitingTime(int placeId, Integer waitingTime) {
        super();
        this.placeId = placeId;
        this.waitingTime = waitingTime;
    }

    public String getIdTrend() {
        return idTrend;
    }

    public void setIdTrend(String idTrend) {
        this.idTrend = idTrend;
    }
}
