/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.LinkedHashMap;

/** The map module: the places of the loaded map and their names. */
public class VgIMapModule extends VgIModule {

    private final LinkedHashMap<String, String> placeNames = new LinkedHashMap<String, String>();

    public void queryAllPlaceIDs(VgStringVector pIDs) {
        for (String id : placeNames.keySet()) {
            pIDs.add(id);
        }
    }

    public void setPlaceName(String pID, String pName) {
        placeNames.put(pID, pName);
    }
}
