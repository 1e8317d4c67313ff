/*
 * Smooths compass headings in degrees using one static state shared by all callers, which starts
 * at 0.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

public class CompassLowPassFilter {

    static float SmoothFactorCompass = 0.05f; //Factor in range [0..1] where
    //0 ~ no smooth
    //1 ~ no changes
    //steps of 0.05 are enough

    public static float oldCompass = 0.0f;

    private CompassLowPassFilter(){}

    public static float filter(float newCompass) {

        if (Math.abs(newCompass - oldCompass) < 180) {
            oldCompass += SmoothFactorCompass * (newCompass - oldCompass);
        } else {
            // The gap crosses 0/360, so it is taken the short way and the result is wrapped: old
            // 350 and new 10 give (350 + 0.05*20 + 360) % 360 = 351.
            if (oldCompass > newCompass) {
                oldCompass = (oldCompass + SmoothFactorCompass * ((360 + newCompass - oldCompass) % 360) + 360) % 360;
            } else {
                oldCompass = (oldCompass - SmoothFactorCompass * ((360 - newCompass + oldCompass) % 360) + 360) % 360;
            }
        }
        return oldCompass;
    }

}
