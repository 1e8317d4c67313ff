/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgAnimationDescriptorRefPtr {

    /** The functors of the animation by channel. */
    public static class FunctorDescriptorMap {

        private final VgAnimationDescriptor d;

        FunctorDescriptorMap(VgAnimationDescriptor pDescriptor) {
            d = pDescriptor;
        }

        public void set(String pChannel, VgFunctorDescriptorRefPtr pFunctor) {
            d.functors.put(pChannel, pFunctor);
        }
    }

    private final VgAnimationDescriptor d;

    VgAnimationDescriptorRefPtr(VgAnimationDescriptor pDescriptor) {
        d = pDescriptor;
    }

    public void setMDuration(float pDuration) {
        d.duration = pDuration;
    }

    public void setMLoopMode(String pLoopMode) {
        d.loopMode = pLoopMode;
    }

    public void setMCallback(VgIAnimationCallbackRefPtr pCallback) {
        d.callback = pCallback;
    }

    public FunctorDescriptorMap getMFunctorDescriptors() {
        return new FunctorDescriptorMap(d);
    }
}
