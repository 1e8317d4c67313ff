package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import com.visioglobe.libVisioMove.VgIApplication;
import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationListener;

/**
 * Position Tracker class.
 * This class updates the layer and the camera position with the
 * locator position.
 */
public class VgMyPositionTracker implements VgMyLocationListener {

    /**
     * The interface to capture enabled and disabled events.
     */
    public interface VgMyPositionTrackerListener {
        /**
         * Triggered on position tracker enabled.
         */
        public void notifyPositionTrackerEnabled();

        /**
         * Triggered on position tracker disabled.
         */
        public void notifyPositionTrackerDisabled();
    }

    /**
     * VGuide application instance
     */
    protected VgIApplication mVgApplication;
    /**
     * Layer and camera handler
     */
    protected VgMyLayerAndCameraHandler mLayerAndCameraHandler;
    /**
     * Local storage for the current position
     */
    protected VgPosition mCurrentPosition = new VgPosition();
    /**
     * Local storage for the interface which captures enabled and disabled events
     */
    protected VgMyPositionTrackerListener mPositionTrackerListener = null;
    /**
     * Local storage for the current layer
     */
    protected String mCurrentLayer = "";

    /**
     * Whether the position tracker is enabled or not
     */
    protected Boolean mIsEnabled = false;

    /**
     * Constructor.
     *
     * @param pVgApplication        The VGuide application instance.
     * @param pLayerAndCameraHandler The layer and camera handler.
     */

    public VgMyPositionTracker(VgIApplication pVgApplication, VgMyLayerAndCameraHandler pLayerAndCameraHandler) {
        mVgApplication = pVgApplication;
        mLayerAndCameraHandler = pLayerAndCameraHandler;
    }

    /**
     * Enables the tracking
     */
    public void enable() {
        // Locator can have an initial position (0,0) when the view is created.
        // If this one is set, we do nothing.
        VgPosition lEmptyPos = new VgPosition();
        // Tracking is switched on only once a position differing from a default-constructed
        // VgPosition has been stored; otherwise the flag stays false and no listener is told.
        if (mCurrentPosition.getMXOrLongitude() != lEmptyPos.getMXOrLongitude()
                || mCurrentPosition.getMYOrLatitude() != lEmptyPos.getMYOrLatitude()) {
            mIsEnabled = true;
            // Re-applies the stored position to move the camera. This does not call back into
            // enable, because the stored position is no longer the default one.
            this.notifyPositionDidChange("this", mCurrentPosition);
            if (mPositionTrackerListener != null) {
                mPositionTrackerListener.notifyPositionTrackerEnabled();
            }
        }
    }

    /**
     * Disables the tracking
     */
    public void disable() {
        // The listener is notified on every call, even when tracking was already disabled.
        mIsEnabled = false;
        if (mPositionTrackerListener != null) {
            mPositionTrackerListener.notifyPositionTrackerDisabled();
        }
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Adds a new PositionTrackerListener
     *
     * @param pPositionTrackerListener An object that implements the
     *                                 VgMyPositionTrackerListener interface.
     */
    public void addPositionTrackerListener(VgMyPositionTrackerListener pPositionTrackerListener) {
        // Only one listener is held; adding replaces the previous one.
        mPositionTrackerListener = pPositionTrackerListener;
    }

    /**
     * Removes the PositionTrackerListener
     *
     * @param pPositionTrackerListener The object to be removed.
     */
    void removePositionTrackerListener(VgMyPositionTrackerListener pPositionTrackerListener) {
        // The argument is ignored: whichever listener is registered is cleared.
        mPositionTrackerListener = null;
    }

    //--------------------------------------------------------
    //- VgMyLocationListener methods
    //--------------------------------------------------------
    @Override
    public void notifyAccuracyDidChange(String pProvider, double pAccuracy) {

    }

    @Override
    public void notifyContextDidChange(String pProvider, int pContext) {

    }

    @Override
    public void notifyFloorDidChange(String pProvider, String pFloor) {
        // The camera only follows once a non-empty floor has been received.
        mCurrentLayer = pFloor;
    }

    @Override
    public void notifyHeadingDidChange(String pProvider, double pHeading) {

    }

    @Override
    public void notifyPositionDidChange(String pProvider, VgPosition pPosition) {

        // Only the first fix after the default position enables tracking automatically; after
        // disable, later fixes do not turn it back on.
        boolean lEnablePositionTrackerFlag = false;

        VgPosition lEmptyPos = new VgPosition();
        if (mCurrentPosition.getMXOrLongitude() == lEmptyPos.getMXOrLongitude()
                && mCurrentPosition.getMYOrLatitude() == lEmptyPos.getMYOrLatitude()) {
            lEnablePositionTrackerFlag = true;
        }

        mCurrentPosition = new VgPosition(pPosition);

        if (lEnablePositionTrackerFlag) {
            this.enable();
        }

        // Positions arriving while disabled or before any floor is known are stored but do not
        // move the camera.
        if (mIsEnabled && mCurrentLayer.length() > 0) {
            mLayerAndCameraHandler.gotoLookAtPosition(mCurrentPosition, mCurrentLayer, true);
        }
    }

    @Override
    public void notifyStatusDidChange(String pProvider, int pStatus) {

    }

    @Override
    public void notifyLocationProviderEnabled(String pProvider) {

    }

    @Override
    public void notifyLocationProviderDisabled(String pProvider) {

    }
}
