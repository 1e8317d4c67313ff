/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** The modules of the loaded map ("Map", "Routing", "Navigation"): none, as no map is loaded (the licence is refused). */
public class VgIModuleManager {

    public VgIModule queryModule(String pName) {
        return null;
    }
}
