/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptor extends VgFunctorDescriptor {

    float[] baseVector;
    float[] vector;
    double startPhase;
    double endPhase;
    float startTime;
    float endTime;

    public static VgSinusoidalVectorOffsetFunctorDescriptorRefPtr create() {
        return new VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(new VgSinusoidalVectorOffsetFunctorDescriptor());
    }
}
