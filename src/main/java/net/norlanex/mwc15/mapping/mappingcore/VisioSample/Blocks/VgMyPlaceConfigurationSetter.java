package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;

import com.visioglobe.libVisioMove.VgIMapModule;
import com.visioglobe.libVisioMove.VgIModule;
import com.visioglobe.libVisioMove.VgIModuleManager;
import com.visioglobe.libVisioMove.VgStringVector;
import com.visioglobe.libVisioMove.libVisioMove;

import java.util.StringTokenizer;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyTextureLoader;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;

/**
 * Class that configures the places names for the VgISurfaceview object it is
 * bound to.
 */
public class VgMyPlaceConfigurationSetter {

    private Activity mActivity;
    private VgMySurfaceView mSurfaceView;
    private VgMyTextureLoader mTextureLoader;

    /**
     * Constructor.
     *
     * @param pSurfaceView   The {@link VgMySurfaceView} object that the handler
     *                       bound to.
     * @param pTextureLoader The {@link VgMyTextureLoader} object to manage texture
     *                       loading.
     * @param pActivity      The parent {@link Activity} instance.
     */
    public VgMyPlaceConfigurationSetter(VgMySurfaceView pSurfaceView, VgMyTextureLoader pTextureLoader, Activity pActivity) {
        mSurfaceView = pSurfaceView;
        mTextureLoader = pTextureLoader;
        mActivity = pActivity;

        // Registers the "place" image with the texture loader as soon as the setter exists, before
        // any place names are configured.
        this.loadTextures();
    }

    /**
     * Configure the places of the map. For the moment only the names of the places are
     * set.
     */
    public void configurePlaces() {
        // If the module manager, the "Map" module or its map-module cast is null, the method
        // returns without naming any place.
        VgIModuleManager lModuleManager = mSurfaceView.getApplication().editModuleManager();
        if (lModuleManager != null) {
            VgIModule lModule = lModuleManager.queryModule("Map");
            if (lModule != null) {
                VgIMapModule lMapModule = libVisioMove.castToIMapModule(lModule);
                if (lMapModule != null) {
                    VgStringVector lPlaceIDs = new VgStringVector();
                    lMapModule.queryAllPlaceIDs(lPlaceIDs);
                    for (int i = 0; i < lPlaceIDs.size(); i++) {
                        String lID = lPlaceIDs.get(i);

                        // For the moment we derive the name from the id in place

                        if (!lID.startsWith("mapLabel")) {

                            // Ids starting with "mapLabel" never reach this point and keep
                            // whatever name the map gives them.
                            String title = AdvancedMapFragment.getActualExhibitorTitle(lID);

                            if (!title.contains(" ")) {
                                lMapModule.setPlaceName(lID, title);

                            } else {

                                // Titles longer than two words are shortened to the first two words.
                                StringTokenizer st = new StringTokenizer(title, " ");

                                // Only titles of three or more tokens are cut, e.g. "North Hall
                                // Stand" becomes "North Hall..."; two-word titles and titles whose
                                // spaces yield a single token are set unchanged.
                                if (st.countTokens() > 2) {

                                    String textLabel = st.nextToken().concat(" ").concat(st.nextToken()).concat("...");
                                    lMapModule.setPlaceName(lID, textLabel);


                                } else {

                                    lMapModule.setPlaceName(lID, title);
                                }

                            }


                        }


                    }
                }
            }
        }
    }

    /*Loads the place icon texture used on the Visioglobe map*/
    private void loadTextures() {
        mTextureLoader.setImage("place", R.drawable.place_icon);
    }

    /**
     * Release resources.
     */
    public void release() {
        // After this, configurePlaces dereferences a null surface view, so it must not be called
        // again.
        mActivity = null;
        mSurfaceView = null;
        mTextureLoader = null;
    }
}
