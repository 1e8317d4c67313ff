/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** Base of the objects the engine tells when the user touches a geometry (a marker or a place). */
public class VgIGeometryCallback {

    /** Called by the engine for a touched geometry: the place id (or null for a marker) and its position. */
    public void handleGeometryEvent(String pPlaceId, VgPosition pPosition) {
    }
}
