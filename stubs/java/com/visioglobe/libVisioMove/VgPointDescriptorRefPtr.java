/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.List;

public class VgPointDescriptorRefPtr {

    final VgPointDescriptor descriptor;

    VgPointDescriptorRefPtr(VgPointDescriptor pDescriptor) {
        descriptor = pDescriptor;
    }

    public void setMPosition(VgPosition pPosition) {
        descriptor.position = new VgPosition(pPosition);
    }

    public void setMAnchorPosition(VgAnchorMode pAnchor) {
        descriptor.anchor = pAnchor;
    }

    public void setMGeometryConstantSizeDistance(float pDistance) {
        descriptor.constantSizeDistance = pDistance;
    }

    public List<VgMarkerDescriptorRefPtr> getMMarkerDescriptors() {
        return descriptor.markers;
    }

    public void setMDrawOnTop(boolean pDrawOnTop) {
        descriptor.drawOnTop = pDrawOnTop;
    }
}
