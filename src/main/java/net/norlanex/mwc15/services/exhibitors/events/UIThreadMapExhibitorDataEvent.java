/*
 * Serializable holder for a list of MapExhibitorData entries, passing the list through by
 * reference.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.MapExhibitorData;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure, and
 * changing the class changes that id.
 */
public class UIThreadMapExhibitorDataEvent implements Serializable{
    private ArrayList<MapExhibitorData> mapExhibitorData;

    public UIThreadMapExhibitorDataEvent(ArrayList<MapExhibitorData> mapExhibitorData) {
        this.mapExhibitorData = mapExhibitorData;
    }

    public ArrayList<MapExhibitorData> getMapExhibitorData() {
        return mapExhibitorData;
    }

    public void setMapExhibitorData(ArrayList<MapExhibitorData> mapExhibitorData) {
        this.mapExhibitorData = mapExhibitorData;
    }
}
