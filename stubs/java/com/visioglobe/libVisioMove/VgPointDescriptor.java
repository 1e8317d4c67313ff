/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.ArrayList;

public class VgPointDescriptor {

    VgPosition position = new VgPosition();
    VgAnchorMode anchor;
    float constantSizeDistance;
    boolean drawOnTop;
    final ArrayList<VgMarkerDescriptorRefPtr> markers = new ArrayList<VgMarkerDescriptorRefPtr>();

    public static VgPointDescriptorRefPtr create() {
        return new VgPointDescriptorRefPtr(new VgPointDescriptor());
    }
}
