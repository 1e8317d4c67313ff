/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** The modules of the loaded map ("Map", "Routing", "Navigation"); none until a map is loaded. */
public class VgIModuleManager {

    private final VgIDatabase database;
    private final VgIMapModule map = new VgIMapModule();
    private final VgIModule routing = new VgIModule();
    private final VgIModule navigation = new VgIModule();

    VgIModuleManager(VgIDatabase pDatabase) {
        database = pDatabase;
    }

    public VgIModule queryModule(String pName) {
        if (!database.isLoaded()) {
            return null;
        }
        return "Map".equals(pName) ? map : "Routing".equals(pName) ? routing : "Navigation".equals(pName) ? navigation : null;
    }
}
