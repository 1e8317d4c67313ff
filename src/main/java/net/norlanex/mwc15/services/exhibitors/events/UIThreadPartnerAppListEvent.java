/*
 * Serializable event wrapping a list of PartnerApp entries, stored exactly as passed to the
 * constructor and replaceable through setPartnerAppList.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.PartnerApp;

public class UIThreadPartnerAppListEvent implements Serializable{
    private ArrayList<PartnerApp> partnerAppList;

    public UIThreadPartnerAppListEvent(ArrayList<PartnerApp> partnerAppList) {
        this.partnerAppList = partnerAppList;
    }

    public ArrayList<PartnerApp> getPartnerAppList() {
        return partnerAppList;
    }

    /**
     * Swaps the list reference and leaves the old list untouched.
     */
    public void setPartnerAppList(ArrayList<PartnerApp> partnerAppList) {
        this.partnerAppList = partnerAppList;
    }


}
