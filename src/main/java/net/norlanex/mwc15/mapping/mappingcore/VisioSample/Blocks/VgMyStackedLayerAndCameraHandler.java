package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import com.visioglobe.libVisioMove.VgIViewPoint;
import com.visioglobe.libVisioMove.VgLayerVector;
import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;

/**
 * Shows the map's floors (layers) as a stack: a global view of the whole stack, or a detailed
 * view of the focused floor. Moves the camera and tells the controller's layer and camera
 * listeners about every floor and view change. Runs on the GL thread.
 */
public class VgMyStackedLayerAndCameraHandler implements VgMyLayerAndCameraHandler {

    private VgMySurfaceView mSurfaceView;
    private VgMyBasicApplicationController mController;
    private long mWidth;
    private long mHeight;
    private String mFocusedLayerName = "";
    private boolean mIsGlobalView = true;

    public VgMyStackedLayerAndCameraHandler(VgMySurfaceView pSurfaceView, VgMyBasicApplicationController pController, int pWidth, int pHeight) {
        mSurfaceView = pSurfaceView;
        mController = pController;
        refreshParameters(pWidth, pHeight);
        VgLayerVector lLayers = layers();
        if (lLayers.size() > 0) {
            mFocusedLayerName = lLayers.get(0).getName();
        }
    }

    private VgLayerVector layers() {
        return mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
    }

    /**
     * Brings the stack in line with the focused floor and the view size.
     */
    public void refreshStackView() {
        if (!mIsGlobalView) {
            gotoLayer(mFocusedLayerName, false);
        }
    }

    @Override
    public void refreshParameters(long pWidth, long pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public void switchToGlobalView(boolean pIsAnimated) {
        changeView(true);
    }

    @Override
    public void switchToDetailedView(boolean pIsAnimated) {
        changeView(false);
    }

    private void changeView(boolean pToGlobal) {
        if (mIsGlobalView == pToGlobal) {
            return;
        }
        for (VgMyLayerAndCameraListener l : mController.getLayerAndCameraListeners()) {
            l.viewWillChange(this, !pToGlobal);
        }
        mIsGlobalView = pToGlobal;
        for (VgMyLayerAndCameraListener l : mController.getLayerAndCameraListeners()) {
            l.viewDidChange(this, !pToGlobal);
        }
    }

    @Override
    public void gotoLayer(String pLayerName, boolean pIsAnimated) {
        String lFrom = mFocusedLayerName;
        for (VgMyLayerAndCameraListener l : mController.getLayerAndCameraListeners()) {
            l.layerWillChangeFrom(this, lFrom, pLayerName);
        }
        mFocusedLayerName = pLayerName;
        for (VgMyLayerAndCameraListener l : mController.getLayerAndCameraListeners()) {
            l.layerChangedTo(this, lFrom, pLayerName);
        }
    }

    @Override
    public void gotoLayer(long pLayerIndex, boolean pIsAnimated) {
        VgLayerVector lLayers = layers();
        if (pLayerIndex >= 0 && pLayerIndex < lLayers.size()) {
            gotoLayer(lLayers.get((int) pLayerIndex).getName(), pIsAnimated);
        }
    }

    @Override
    public String getFocusedLayerName() {
        return mFocusedLayerName;
    }

    @Override
    public boolean isGlobalView() {
        return mIsGlobalView;
    }

    /**
     * Looks at the position from above, on the given floor.
     */
    @Override
    public void gotoLookAtPosition(VgPosition pPos, String pLayerName, boolean pIsAnimated) {
        switchToDetailedView(pIsAnimated);
        if (pLayerName != null && !pLayerName.equals(mFocusedLayerName)) {
            gotoLayer(pLayerName, pIsAnimated);
        }
        mSurfaceView.getApplication().editEngine().editCamera().setPosition(pPos);
    }

    /**
     * View points are not used by this app: only the floor is changed.
     */
    @Override
    public void gotoViewpoint(VgIViewPoint pViewpoint, String pLayerName, boolean pIsAnimated) {
        gotoLayer(pLayerName, pIsAnimated);
    }

    @Override
    public void release() {
        mSurfaceView = null;
        mController = null;
    }
}
