/*
 * Keeps one avatar point on the map at the latest navigation position. The point is created on the
 * first update, then moved and shown on each later one. When built for on-track use only, it is
 * hidden while no navigation runs. Showing attaches the point to the engine's first layer and
 * hiding detaches it from any layer. clear removes the point from the geometry manager so the next
 * update builds a new one, and release also drops the surface view and manager.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;
import com.visioglobe.libVisioMove.VgLayerRefPtr;
import com.visioglobe.libVisioMove.VgLayerVector;
import com.visioglobe.libVisioMove.VgPointDescriptor;
import com.visioglobe.libVisioMove.VgPointDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgPointRefPtr;
import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyNavigationPositionDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyGeometryManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyTextureLoader;

/**
 * Shows the user (an avatar point) at the navigation position: always, or only while the user is
 * on the route (onTrackOnly). Runs on the GL thread.
 */
public class VgMyAvatarDisplay implements VgMyNavigationPositionDisplay {

    private VgMySurfaceView mSurfaceView;
    private VgMyGeometryManager mGeometryManager;
    private final boolean mOnTrackOnly;
    private VgPointRefPtr mAvatar = null;
    /**
     * Tracks whether show last attached the point; it stays false if show found no layer.
     */
    private boolean mIsVisible = false;

    public VgMyAvatarDisplay(VgMySurfaceView pSurfaceView, VgMyTextureLoader pTextureLoader, VgMyGeometryManager pGeometryManager, boolean pOnTrackOnly) {
        mSurfaceView = pSurfaceView;
        mGeometryManager = pGeometryManager;
        mOnTrackOnly = pOnTrackOnly;
    }

    @Override
    public void updateWithPosition(VgINavigationConstRefPtr pNavigation, VgPosition pPosition) {
        // With no navigation the avatar is detached but kept, so it reappears at its next on-track
        // position.
        if (mOnTrackOnly && pNavigation == null) {
            hide();
            return;
        }
        // First update after construction or after clear: the point starts at this position and
        // draws over other geometry.
        if (mAvatar == null) {
            VgPointDescriptorRefPtr lDescriptor = VgPointDescriptor.create();
            lDescriptor.setMPosition(pPosition);
            lDescriptor.setMDrawOnTop(true);
            mAvatar = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(lDescriptor);
            mGeometryManager.addPoint(mAvatar);
        }
        mAvatar.setPosition(pPosition);
        show();
    }

    @Override
    public void show() {
        VgLayerVector lLayers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
        // With no layers, or before the first update, nothing is attached and mIsVisible keeps its
        // old value.
        if (mAvatar != null && lLayers.size() > 0) {
            mAvatar.setLayer(lLayers.get(0));
            mIsVisible = true;
        }
    }

    @Override
    public void hide() {
        if (mAvatar != null) {
            mAvatar.setLayer(VgLayerRefPtr.getNull());
        }
        mIsVisible = false;
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void clear() {
        if (mAvatar != null) {
            mGeometryManager.removePoint(mAvatar);
            mAvatar = null;
        }
        mIsVisible = false;
    }

    @Override
    public void release() {
        clear();
        mSurfaceView = null;
        mGeometryManager = null;
    }
}
