/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.ArrayList;

public class VgLayerVector {

    private final ArrayList<VgLayerRefPtr> layers = new ArrayList<VgLayerRefPtr>();

    public long size() {
        return layers.size();
    }

    public VgLayerRefPtr get(int i) {
        return layers.get(i);
    }
}
