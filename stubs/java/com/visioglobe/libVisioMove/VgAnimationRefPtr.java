/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgAnimationRefPtr {

    boolean started;

    public void start() {
        started = true;
    }
}
