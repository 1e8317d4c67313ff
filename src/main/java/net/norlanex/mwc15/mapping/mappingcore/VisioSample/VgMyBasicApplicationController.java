/*
 * Keeps the engine configuration, loads it with setup, and registers the blocks that work on the
 * loaded map: one layer and camera handler, one anchored display, one route creator and one
 * navigation creator, plus lists of listeners and displays. Most public methods forward to the
 * registered block and do nothing, or return null, false or an empty name, when none is set. Route
 * results flow back through mRouteCallback, which rebuilds every route display, stores the route
 * length in a static field and starts navigation. reinitAppBlocks releases and forgets every block
 * so new ones can be joined for another map.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import android.app.Activity;

import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;
import com.visioglobe.libVisioMove.VgINavigationRequestParameters;
import com.visioglobe.libVisioMove.VgIRouteConstRefPtr;
import com.visioglobe.libVisioMove.VgIRouteRequestParameters;
import com.visioglobe.libVisioMove.VgIRoutingNodeRefPtr;
import com.visioglobe.libVisioMove.VgPosition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyRouteStyler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyAnchoredDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyInstructionDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyNavigationCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyNavigationPositionDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteDisplay;

/**
 * Loads a map into a map view and joins the blocks that work on it: the layer and camera handler
 * with its listeners, the anchored display (bubble), the route creator and its displays, the
 * navigation creator, instruction and position displays. Runs on the GL thread of the view.
 */
public class VgMyBasicApplicationController implements VgMyRouteCreator {

    /**
     * Told by the route creator when a route has been computed or cleared.
     */
    public interface VgMyRouteCallback {
        /**
         * pDistance is in meters when it comes from VgMyRoutingHelper, which passes the
         * straight-line distance between the route points.
         */
        void routeComputed(VgIRouteConstRefPtr pRoute, double pDistance);

        /**
         * Only resets the stored length; clearRouteDisplay resets it too without going through
         * here.
         */
        void routeCleared();
    }

    /** Length in meters of the route shown, or null when there is none. */
    private static Double sRouteDistance = null;

    private Activity mActivity;
    private VgMySurfaceView mSurfaceView;
    /**
     * Configuration path, licence URL and secret code are read only by setup, so they must be set
     * before it.
     */
    private String mConfigurationFile = "";
    private String mLicenseUrl = "";
    private long mSecretCode = 0;
    /**
     * False until setup succeeds and again after disable; the module queries test it before
     * touching the engine.
     */
    private boolean mIsValid = false;

    private VgMyLayerAndCameraHandler mLayerAndCameraHandler = null;
    /**
     * Copy-on-write lists iterate over a snapshot, so adding or removing an entry while a list is
     * being walked does not throw ConcurrentModificationException.
     */
    private final List<VgMyLayerAndCameraListener> mLayerAndCameraListeners = new CopyOnWriteArrayList<VgMyLayerAndCameraListener>();
    private VgMyAnchoredDisplay mAnchoredDisplay = null;
    private final List<VgMyInstructionDisplay> mInstructionDisplays = new CopyOnWriteArrayList<VgMyInstructionDisplay>();
    private final List<VgMyNavigationPositionDisplay> mNavigationPositionDisplays = new CopyOnWriteArrayList<VgMyNavigationPositionDisplay>();
    private final List<VgMyRouteDisplay> mRouteDisplays = new CopyOnWriteArrayList<VgMyRouteDisplay>();
    private VgMyRouteCreator mRouteCreator = null;
    private VgMyNavigationCreator mNavigationCreator = null;

    /**
     * Public so blocks such as VgMyRoutingHelper can be handed it at construction.
     */
    public VgMyRouteCallback mRouteCallback = new VgMyRouteCallback() {
        @Override
        public void routeComputed(VgIRouteConstRefPtr pRoute, double pDistance) {
            for (VgMyRouteDisplay lDisplay : mRouteDisplays) {
                // Clearing first drops the previous route objects; a display is shown only if it
                // accepted the new route.
                lDisplay.clear();
                if (lDisplay.createRouteObjects(pRoute)) {
                    lDisplay.show();
                }
            }
            // Set after the loop: a display's clear may report routeCleared to this callback, as
            // VgMyRoutingHelper's clear does to the callback it holds, which nulls the distance;
            // setting it afterwards keeps the new length.
            sRouteDistance = pDistance;
            if (mNavigationCreator != null) {
                // Requested with default parameters on every computed route, and only when a
                // navigation creator is set.
                mNavigationCreator.createNavigation(new VgINavigationRequestParameters());
            }
        }

        @Override
        public void routeCleared() {
            // The route displays are left as they are.
            sRouteDistance = null;
        }
    };

    public VgMyBasicApplicationController(Activity pActivity, VgMySurfaceView pSurfaceView) {
        mActivity = pActivity;
        mSurfaceView = pSurfaceView;
    }

    public void setConfigurationFile(String pConfigurationFile) {
        mConfigurationFile = pConfigurationFile;
    }

    public void setLicenseUrl(String pLicenseUrl) {
        mLicenseUrl = pLicenseUrl;
    }

    public void setSecretCode(long pSecretCode) {
        mSecretCode = pSecretCode;
    }

    /**
     * Loads the map configuration into the view's engine (the engine asks the licence server).
     */
    public boolean setup() {
        // The result both updates mIsValid and is returned; a failed load leaves every module
        // query false.
        mIsValid = mSurfaceView.getApplication().editEngine().editDatabase()
                .loadConfiguration(mConfigurationFile, mSecretCode, mLicenseUrl);
        return mIsValid;
    }

    public boolean isVisioMoveValid() {
        return mIsValid;
    }

    public boolean hasMapModule() {
        // The && short-circuits, so before a successful setup the module manager is not queried.
        return mIsValid && mSurfaceView.getApplication().editModuleManager().queryModule("Map") != null;
    }

    public boolean hasRoutingModule() {
        return mIsValid && mSurfaceView.getApplication().editModuleManager().queryModule("Routing") != null;
    }

    public boolean hasNavigationModule() {
        return mIsValid && mSurfaceView.getApplication().editModuleManager().queryModule("Navigation") != null;
    }

    /**
     * Static, so it returns the length from whichever controller instance last computed or cleared
     * a route.
     */
    public static Double getRouteDistance() {
        return sRouteDistance;
    }

    // Layers and camera

    public void addLayerAndCameraListener(VgMyLayerAndCameraListener pListener) {
        // A second add of the same listener is ignored, so each listener is told once per change;
        // the display lists below keep duplicates.
        if (!mLayerAndCameraListeners.contains(pListener)) {
            mLayerAndCameraListeners.add(pListener);
        }
    }

    public List<VgMyLayerAndCameraListener> getLayerAndCameraListeners() {
        // Returns the live list, which the layer and camera handler walks to notify listeners.
        return mLayerAndCameraListeners;
    }

    public void setLayerAndCameraHandler(VgMyLayerAndCameraHandler pHandler) {
        mLayerAndCameraHandler = pHandler;
    }

    public void gotoLayer(long pLayerIndex, boolean pIsAnimated) {
        // Without a handler the request is dropped silently.
        if (mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.gotoLayer(pLayerIndex, pIsAnimated);
        }
    }

    public void gotoLayer(String pLayerName, boolean pIsAnimated) {
        if (mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.gotoLayer(pLayerName, pIsAnimated);
        }
    }

    public String getFocusedLayerName() {
        // An empty name here means no handler is set, not a layer.
        return mLayerAndCameraHandler != null ? mLayerAndCameraHandler.getFocusedLayerName() : "";
    }

    // Displays

    public void setAnchoredDisplay(VgMyAnchoredDisplay pDisplay) {
        mAnchoredDisplay = pDisplay;
    }

    public VgMyAnchoredDisplay getAnchoredDisplay() {
        return mAnchoredDisplay;
    }

    public void setAnchorPosition(String pAnchorName, VgPosition pPosition) {
        if (mAnchoredDisplay != null) {
            mAnchoredDisplay.setAnchorPosition(pAnchorName, pPosition);
        }
    }

    public void showAnchoredDisplay() {
        if (mAnchoredDisplay != null) {
            mAnchoredDisplay.show();
        }
    }

    public void hideAnchoredDisplay() {
        if (mAnchoredDisplay != null) {
            mAnchoredDisplay.hide();
        }
    }

    public void addInstructionDisplay(VgMyInstructionDisplay pDisplay) {
        mInstructionDisplays.add(pDisplay);
    }

    public void addNavigationPositionDisplay(VgMyNavigationPositionDisplay pDisplay) {
        mNavigationPositionDisplays.add(pDisplay);
    }

    public void addRouteDisplay(VgMyRouteDisplay pDisplay) {
        mRouteDisplays.add(pDisplay);
    }

    public void setRouteCreator(VgMyRouteCreator pRouteCreator) {
        mRouteCreator = pRouteCreator;
    }

    public void setNavigationCreator(VgMyNavigationCreator pNavigationCreator) {
        mNavigationCreator = pNavigationCreator;
    }

    /**
     * A new user position: the position displays move to it.
     */
    public void updateWithPosition(VgINavigationConstRefPtr pNavigation, VgPosition pPosition) {
        // Each registered display receives the same navigation and position, in registration
        // order.
        for (VgMyNavigationPositionDisplay lDisplay : mNavigationPositionDisplays) {
            lDisplay.updateWithPosition(pNavigation, pPosition);
        }
    }

    // Teardown

    public void disable() {
        // Only clears the valid flag; the blocks stay registered until reinitAppBlocks.
        mIsValid = false;
    }

    public void hideInstructionDisplays() {
        for (VgMyInstructionDisplay lDisplay : mInstructionDisplays) {
            lDisplay.hide();
        }
    }

    public void hideNavigationPositionDisplays() {
        for (VgMyNavigationPositionDisplay lDisplay : mNavigationPositionDisplays) {
            lDisplay.hide();
        }
    }

    public void hideRouteDisplay() {
        for (VgMyRouteDisplay lDisplay : mRouteDisplays) {
            lDisplay.hide();
        }
    }

    public void clearRouteDisplay() {
        for (VgMyRouteDisplay lDisplay : mRouteDisplays) {
            lDisplay.clear();
        }
        // Reset directly, without relying on a display's clear reaching routeCleared.
        sRouteDistance = null;
    }

    public void clearInstructionDisplays() {
        for (VgMyInstructionDisplay lDisplay : mInstructionDisplays) {
            lDisplay.clear();
        }
    }

    public void clearNavigationPositionDisplays() {
        for (VgMyNavigationPositionDisplay lDisplay : mNavigationPositionDisplays) {
            lDisplay.clear();
        }
    }

    /**
     * Releases every block joined to the controller, so a map can be loaded again.
     */
    public void reinitAppBlocks() {
        // Every block is released before the lists are emptied, once per registration, so a
        // display added twice is released twice.
        if (mAnchoredDisplay != null) {
            mAnchoredDisplay.release();
            mAnchoredDisplay = null;
        }
        for (VgMyInstructionDisplay lDisplay : mInstructionDisplays) {
            lDisplay.release();
        }
        for (VgMyNavigationPositionDisplay lDisplay : mNavigationPositionDisplays) {
            lDisplay.release();
        }
        for (VgMyRouteDisplay lDisplay : mRouteDisplays) {
            lDisplay.release();
        }
        mInstructionDisplays.clear();
        mNavigationPositionDisplays.clear();
        mRouteDisplays.clear();
        // Listeners are forgotten but not released.
        mLayerAndCameraListeners.clear();
        if (mRouteCreator != null) {
            mRouteCreator.release();
            mRouteCreator = null;
        }
        if (mNavigationCreator != null) {
            mNavigationCreator.release();
            mNavigationCreator = null;
        }
        if (mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.release();
            mLayerAndCameraHandler = null;
        }
    }

    public void release() {
        // Blocks are released first, then the activity and view references are dropped.
        reinitAppBlocks();
        mActivity = null;
        mSurfaceView = null;
    }

    // VgMyRouteCreator: handed to the route creator set by setRouteCreator

    @Override
    public void setRouteStyle(VgMyRouteStyler.RouteStyle pRouteStyle, boolean pAddHighlightColor) {
        // Without a creator each of these calls does nothing, getters return null and boolean
        // calls false, so callers cannot tell a missing creator from an unset point.
        if (mRouteCreator != null) {
            mRouteCreator.setRouteStyle(pRouteStyle, pAddHighlightColor);
        }
    }

    @Override
    public VgMyRouteStyler.RouteStyle getRouteStyle() {
        return mRouteCreator != null ? mRouteCreator.getRouteStyle() : null;
    }

    @Override
    public void setAvoidStairs(boolean pAvoidStairs) {
        if (mRouteCreator != null) {
            mRouteCreator.setAvoidStairs(pAvoidStairs);
        }
    }

    @Override
    public void resetRoutingRequestParameters() {
        if (mRouteCreator != null) {
            mRouteCreator.resetRoutingRequestParameters();
        }
    }

    @Override
    public VgPosition getPositionOfPlace(String pPlace) {
        return mRouteCreator != null ? mRouteCreator.getPositionOfPlace(pPlace) : null;
    }

    @Override
    public boolean setRoutePoint(RoutePoint pPoint, VgPosition pPosition) {
        return mRouteCreator != null && mRouteCreator.setRoutePoint(pPoint, pPosition);
    }

    @Override
    public boolean setRoutePoint(RoutePoint pPoint, String pPlace) {
        // False means either no creator is set or the creator refused the point, for example a
        // place name that does not resolve to a position.
        return mRouteCreator != null && mRouteCreator.setRoutePoint(pPoint, pPlace);
    }

    @Override
    public String getLayerNameForPosition(VgPosition pPosition) {
        return mRouteCreator != null ? mRouteCreator.getLayerNameForPosition(pPosition) : null;
    }

    @Override
    public VgIRoutingNodeRefPtr getRoutePoint(RoutePoint pPoint) {
        return mRouteCreator != null ? mRouteCreator.getRoutePoint(pPoint) : null;
    }

    @Override
    public boolean isRoutePointSet(RoutePoint pPoint) {
        return mRouteCreator != null && mRouteCreator.isRoutePointSet(pPoint);
    }

    @Override
    public void resetRoutePoint(RoutePoint pPoint) {
        if (mRouteCreator != null) {
            mRouteCreator.resetRoutePoint(pPoint);
        }
    }

    @Override
    public void setRouteMarkerHeight(float pHeight) {
        if (mRouteCreator != null) {
            mRouteCreator.setRouteMarkerHeight(pHeight);
        }
    }

    @Override
    public void setRouteWidth(float pWidth) {
        if (mRouteCreator != null) {
            mRouteCreator.setRouteWidth(pWidth);
        }
    }

    @Override
    public VgIRouteRequestParameters editRoutingRequestParameters() {
        return mRouteCreator != null ? mRouteCreator.editRoutingRequestParameters() : null;
    }

    @Override
    public void computeRoute(boolean pFromCurrentPosition) {
        // The result does not come back here: the creator reports it through the route callback it
        // holds.
        if (mRouteCreator != null) {
            mRouteCreator.computeRoute(pFromCurrentPosition);
        }
    }

    @Override
    public void clear() {
        if (mRouteCreator != null) {
            // For VgMyRoutingHelper this drops its route and reports routeCleared to the callback
            // it holds, while its route points stay set.
            mRouteCreator.clear();
        }
    }
}
