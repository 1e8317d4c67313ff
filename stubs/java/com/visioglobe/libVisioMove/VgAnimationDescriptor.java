/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.HashMap;

public class VgAnimationDescriptor {

    float duration;
    String loopMode;
    VgIAnimationCallbackRefPtr callback;
    final HashMap<String, VgFunctorDescriptorRefPtr> functors = new HashMap<String, VgFunctorDescriptorRefPtr>();

    public static VgAnimationDescriptorRefPtr create() {
        return new VgAnimationDescriptorRefPtr(new VgAnimationDescriptor());
    }
}
