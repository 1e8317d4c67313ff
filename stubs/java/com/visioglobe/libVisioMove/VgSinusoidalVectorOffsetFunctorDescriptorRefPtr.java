/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptorRefPtr {

    private final VgSinusoidalVectorOffsetFunctorDescriptor d;

    VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(VgSinusoidalVectorOffsetFunctorDescriptor pDescriptor) {
        d = pDescriptor;
    }

    public VgSinusoidalVectorOffsetFunctorDescriptor get() {
        return d;
    }

    public void setMBaseVector(float[] v) {
        d.baseVector = v;
    }

    public void setMVector(float[] v) {
        d.vector = v;
    }

    public void setMStartPhase(double v) {
        d.startPhase = v;
    }

    public void setMEndPhase(double v) {
        d.endPhase = v;
    }

    public void setMStartTime(float v) {
        d.startTime = v;
    }

    public void setMEndTime(float v) {
        d.endTime = v;
    }
}
