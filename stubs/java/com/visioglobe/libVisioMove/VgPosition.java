/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** A position: x = longitude, y = latitude (degrees), z = altitude. */
public class VgPosition {

    private double x;
    private double y;
    private double z;

    public VgPosition() {
    }

    public VgPosition(VgPosition p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }

    public void setMXOrLongitude(double v) {
        x = v;
    }

    public void setMYOrLatitude(double v) {
        y = v;
    }

    public void setMZOrAltitude(double v) {
        z = v;
    }

    public double getMXOrLongitude() {
        return x;
    }

    public double getMYOrLatitude() {
        return y;
    }

    public double getMZOrAltitude() {
        return z;
    }
}
