/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgIconMarkerDescriptorRefPtr {

    private final VgIconMarkerDescriptor descriptor;

    VgIconMarkerDescriptorRefPtr(VgIconMarkerDescriptor pDescriptor) {
        descriptor = pDescriptor;
    }

    public VgIconMarkerDescriptor get() {
        return descriptor;
    }

    public void setMScale(float pScale) {
        descriptor.scale = pScale;
    }

    public void setMIcon(VgITextureRefPtr pIcon) {
        descriptor.icon = pIcon;
    }
}
