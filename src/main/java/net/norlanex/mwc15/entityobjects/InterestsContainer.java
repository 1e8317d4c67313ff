/*
 * Groups three lists of Interest under separate roles, companyMainActivityList,
 * areaOfResponsabilityList and networkingInterestsLists, so they can be passed or serialized as
 * one object. Its only constructor takes all three lists, so it is never created through an empty
 * constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class InterestsContainer implements Serializable {
    private ArrayList<Interest> companyMainActivityList;
    private ArrayList<Interest> areaOfResponsabilityList;
    private ArrayList<Interest> networkingInterestsLists;

    /**
     * Stores the three list references as given, in this order. Because all are
     * ArrayList<Interest>, passing them in the wrong order compiles and silently swaps their
     * roles.
     */
    public InterestsContainer(ArrayList<Interest> companyMainActivityList, ArrayList<Interest> areaOfResponsabilityList, ArrayList<Interest> networkingInterestsLists) {
        this.companyMainActivityList = companyMainActivityList;
        this.areaOfResponsabilityList = areaOfResponsabilityList;
        this.networkingInterestsLists = networkingInterestsLists;
    }

    /**
     * Returns the list itself, so adding or removing items through it changes this container.
     */
    public ArrayList<Interest> getCompanyMainActivityList() {
        return companyMainActivityList;
    }

    public void setCompanyMainActivityList(ArrayList<Interest> companyMainActivityList) {
        this.companyMainActivityList = companyMainActivityList;
    }

    public ArrayList<Interest> getAreaOfResponsabilityList() {
        return areaOfResponsabilityList;
    }

    public void setAreaOfResponsabilityList(ArrayList<Interest> areaOfResponsabilityList) {
        this.areaOfResponsabilityList = areaOfResponsabilityList;
    }

    public ArrayList<Interest> getNetworkingInterestsLists() {
        return networkingInterestsLists;
    }

    public void setNetworkingInterestsLists(ArrayList<Interest> networkingInterestsLists) {
        this.networkingInterestsLists = networkingInterestsLists;
    }
}
