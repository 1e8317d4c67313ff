/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.ArrayList;
import java.util.HashMap;

/** A point (marker) instantiated in the engine. */
public class VgPointRefPtr {

    private VgLayerRefPtr layer = VgLayerRefPtr.getNull();
    private VgPosition position;
    private VgOrientation orientation;
    private float scale = 1.0f;
    private final ArrayList<VgIGeometryCallbackRefPtr> listeners = new ArrayList<VgIGeometryCallbackRefPtr>();
    private final HashMap<String, VgAnimationRefPtr> animations = new HashMap<String, VgAnimationRefPtr>();

    VgPointRefPtr(VgPosition pPosition) {
        position = pPosition;
    }

    public boolean isValid() {
        return true;
    }

    public void setLayer(VgLayerRefPtr pLayer) {
        layer = pLayer;
    }

    public void addListener(VgIGeometryCallbackRefPtr pListener) {
        listeners.add(pListener);
    }

    public void setPosition(VgPosition pPosition) {
        position = new VgPosition(pPosition);
    }

    public void setOrientation(VgOrientation pOrientation) {
        orientation = pOrientation;
    }

    public void setScale(float pScale) {
        scale = pScale;
    }

    public void setAnimation(String pName, VgAnimationRefPtr pAnimation) {
        animations.put(pName, pAnimation);
    }
}
