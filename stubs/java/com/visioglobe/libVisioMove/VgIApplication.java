/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

/** The map application behind one map view: its engine and its modules. */
public class VgIApplication {

    public static class VgIManipulatorManager {

        String selected = "2D";

        public void selectManipulator(String pName) {
            selected = pName;
        }
    }

    private final VgIEngine engine = new VgIEngine();
    private final VgIModuleManager moduleManager = new VgIModuleManager();
    private final VgIManipulatorManager manipulatorManager = new VgIManipulatorManager();

    public VgIEngine editEngine() {
        return engine;
    }

    public VgIModuleManager editModuleManager() {
        return moduleManager;
    }

    public VgIManipulatorManager editManipulatorManager() {
        return manipulatorManager;
    }
}
