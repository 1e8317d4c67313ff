/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgLayerRefPtr {

    private final String name;

    VgLayerRefPtr(String pName) {
        name = pName;
    }

    public static VgLayerRefPtr getNull() {
        return new VgLayerRefPtr(null);
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return name != null;
    }
}
