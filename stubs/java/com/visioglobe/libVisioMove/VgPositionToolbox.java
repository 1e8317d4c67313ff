/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** Positions are kept in global coordinates here, so converting to the null (global) system keeps them. */
public class VgPositionToolbox {

    private static final double METERS_PER_DEGREE = 111320.0;

    public void convert(VgPosition pPosition, VgSRSConstRefPtr pSRS) {
    }

    /** The position reached from pPosition along the heading and pitch (degrees) after pDistance meters. */
    public VgPosition offsetPosition(VgPosition pPosition, double pHeading, double pPitch, double pDistance) {
        double ground = pDistance * Math.cos(Math.toRadians(pPitch));
        VgPosition p = new VgPosition(pPosition);
        p.setMYOrLatitude(p.getMYOrLatitude() + ground * Math.cos(Math.toRadians(pHeading)) / METERS_PER_DEGREE);
        p.setMXOrLongitude(p.getMXOrLongitude() + ground * Math.sin(Math.toRadians(pHeading))
                / (METERS_PER_DEGREE * Math.cos(Math.toRadians(p.getMYOrLatitude()))));
        p.setMZOrAltitude(p.getMZOrAltitude() + pDistance * Math.sin(Math.toRadians(pPitch)));
        return p;
    }
}
