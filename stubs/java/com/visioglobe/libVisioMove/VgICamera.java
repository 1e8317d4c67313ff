/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgICamera {

    private VgPosition position = new VgPosition();
    private double heading = 0.0;
    /** Looking straight down. */
    private double pitch = -90.0;

    public void setPosition(VgPosition pPosition) {
        position = new VgPosition(pPosition);
    }

    public VgPosition getPosition() {
        return new VgPosition(position);
    }

    public void setHeading(double pHeading) {
        heading = pHeading;
    }

    public double getHeading() {
        return heading;
    }

    public double getPitch() {
        return pitch;
    }
}
