/*
 * Summarizes one day for a day list: the date as a Date object and as two strings, one of them
 * named for tabs, plus an int session count and an int day number.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;
import java.util.Date;

public class SessionDaysList implements Serializable{
    private static final long serialVersionUID = 6596805201917938116L;

    /**
     * Holds the caller's mutable Date object, so changing that object later also changes what
     * getDate returns.
     */
    private Date date;
    private String dateString;
    /**
     * A plain count; nothing here checks that it is non-negative or that it matches the size of
     * any list.
     */
    private int sessions;
    private int day;
    private String dateForTabs;

    public SessionDaysList(Date date, String dateString, int sessions, int day, String dateForTabs){
        this.date = date;
        this.dateString = dateString;
        this.sessions = sessions;
        this.day = day;
        this.dateForTabs = dateForTabs;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public int getSessions() {
        return sessions;
    }

    public void setSessions(int sessions) {
        this.sessions = sessions;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDateForTabs(){
        return dateForTabs;
    }

    public void setDateForTabs(String dateForTabs){
        this.dateForTabs = dateForTabs;
    }

}
