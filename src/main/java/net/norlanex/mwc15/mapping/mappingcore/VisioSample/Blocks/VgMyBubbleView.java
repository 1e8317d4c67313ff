/*
 * Shows one bubble view for a touched place or marker over the map. Geometry touches record what
 * was touched and where. show then builds the view through the map screen's bubble adapter and
 * puts it in the container. Every change to the container is posted to the UI thread through the
 * activity, so show and hide can be called from any thread. A floor change removes the bubble.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.visioglobe.libVisioMove.VgIGeometryCallback;
import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyAnchoredDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.AdvancedMapBubbleAdapter;

/**
 * The bubble over a touched place or marker of the map. Its content comes from the map screen's
 * bubble adapter (AdvancedMapFragment.getBubbleAdapter()); it hides when the floor changes.
 */
public class VgMyBubbleView extends VgIGeometryCallback implements VgMyAnchoredDisplay, VgMyLayerAndCameraListener {

    public VgMySurfaceView mSurfaceView;
    /**
     * The controller, seen as a route creator; release drops it.
     */
    public VgMyRouteCreator mRouteCreator;
    /** true: the bubble is over a place of the map (mPlaceId); false: over a marker at mPosition. */
    public boolean type = true;
    /**
     * Id of the place or marker the bubble shows; show reads it at the moment it is called.
     */
    public String mPlaceId = null;
    public VgPosition mPosition = null;

    private Activity mActivity;
    private ViewGroup mContainer;
    private View mView = null;

    public VgMyBubbleView(Activity pActivity, VgMyBasicApplicationController pController, VgMySurfaceView pSurfaceView,
                          ViewGroup pContainer, VgMyStackedLayerAndCameraHandler pLayerAndCameraHandler) {
        mActivity = pActivity;
        mRouteCreator = pController;
        mSurfaceView = pSurfaceView;
        mContainer = pContainer;
    }

    /**
     * A touched place shows its bubble (stands only when the screen shows stand bubbles); a
     * touched marker shows the bubble of the marker nearest to it.
     */
    @Override
    public void handleGeometryEvent(String pPlaceId, VgPosition pPosition) {
        if (pPlaceId != null) {
            if (!AdvancedMapFragment.isShowStandsBubbles()) {
                return;
            }
            setAnchorPosition(pPlaceId, pPosition);
        } else {
            AdvancedMapMarker lMarker = AdvancedMapFragment.getNearestMarker(AdvancedMapFragment.getLocation(pPosition));
            if (lMarker == null) {
                return;
            }
            // A marker bubble is keyed by the nearest marker's id, not by a place id of the map.
            type = false;
            mPlaceId = lMarker.getId();
            mPosition = new VgPosition(pPosition);
        }
        show();
    }

    @Override
    public void setAnchorPosition(String pAnchorName, VgPosition pAnchorPosition) {
        type = true;
        mPlaceId = pAnchorName;
        // A new VgPosition is built from the given one instead of keeping the caller's reference.
        mPosition = new VgPosition(pAnchorPosition);
    }

    @Override
    public void show() {
        // The id is read now, so the posted task shows the bubble that was asked for even if a
        // later event changes mPlaceId before the task runs.
        final String lPlaceId = mPlaceId;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvancedMapBubbleAdapter lAdapter = AdvancedMapFragment.getBubbleAdapter();
                if (lAdapter == null || lPlaceId == null || mContainer == null) {
                    return;
                }
                // Removing the old view first keeps at most one bubble in the container; if the
                // adapter then returns no view, none is left.
                removeView();
                mView = lAdapter.getView(mActivity, lPlaceId);
                if (mView == null) {
                    return;
                }
                // The adapter learns which bubble view and place it serves, and that place's
                // title, before onDataChanged is called for the place.
                lAdapter.setVgMyBubbleView(VgMyBubbleView.this);
                lAdapter.setLastPlaceID(lPlaceId);
                lAdapter.setLastPlaceTitle(lAdapter.getActualMarkerTitle(lPlaceId));
                lAdapter.onDataChanged(lPlaceId);
                // The adapter gives the width in dp; at density 2.0 a width of 150 becomes 300
                // pixels.
                int lWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lAdapter.getWidth(),
                        mActivity.getResources().getDisplayMetrics());
                // Centered in the container, with the height of its content.
                mContainer.addView(mView, new FrameLayout.LayoutParams(lWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        });
    }

    @Override
    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }
    }

    /**
     * mView is cleared even when there is no container, so isVisible reports false afterwards.
     */
    private void removeView() {
        if (mView != null && mContainer != null) {
            mContainer.removeView(mView);
        }
        mView = null;
    }

    @Override
    public boolean isVisible() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        // mActivity is kept, so the posted removal still runs after release.
        hide();
        mRouteCreator = null;
    }

    @Override
    public void layerWillChangeFrom(VgMyLayerAndCameraHandler pHandler, String pSourceLayerName, String pTargetLayerName) {
        // Removal is posted as the switch starts, so no bubble from the old floor remains over the
        // new one.
        hide();
    }

    /**
     * The bubble stays hidden after the change until another touch shows it.
     */
    @Override
    public void layerChangedTo(VgMyLayerAndCameraHandler pHandler, String pSourceLayerName, String pTargetLayerName) {
    }

    @Override
    public void viewWillChange(VgMyLayerAndCameraHandler pHandler, boolean pIsMainFloor) {
    }

    @Override
    public void viewDidChange(VgMyLayerAndCameraHandler pHandler, boolean pIsMainFloor) {
    }
}
