/*
 * Owns one TextView pinned to the top of a frame layout and shows the navigation's current
 * instruction number in it. Every text or visibility change is posted to the UI thread through the
 * activity. Once release has run, no further change is posted.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyInstructionDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;

/**
 * Shows the current instruction of the navigation in a line at the top of the map.
 */
public class VgMyInstructionView implements VgMyInstructionDisplay {

    private Activity mActivity;
    private FrameLayout mContainer;
    private TextView mText;

    public VgMyInstructionView(Activity pActivity, VgMyBasicApplicationController pController, VgMySurfaceView pSurfaceView, FrameLayout pContainer) {
        mActivity = pActivity;
        mContainer = pContainer;
        // Created hidden; it is added to the container on the UI thread, so it may not be attached
        // yet when the constructor returns.
        mText = new TextView(pActivity);
        mText.setVisibility(View.GONE);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.addView(mText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        });
    }

    @Override
    public void updateWithInstruction(VgINavigationConstRefPtr pNavigation, final long pIndex) {
        // Shows the instruction position counted from one: index 0 gives "1" and index 4 gives
        // "5".
        onUiThread(String.valueOf(pIndex + 1), null);
    }

    @Override
    public void show() {
        onUiThread(null, View.VISIBLE);
    }

    @Override
    public void hide() {
        onUiThread(null, View.GONE);
    }

    @Override
    public boolean isVisible() {
        // Reads the view directly, so it reflects only the changes the UI thread has already
        // applied.
        return mText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void clear() {
        onUiThread("", null);
    }

    /**
     * A null argument leaves that property unchanged, so one helper serves both text-only and
     * visibility-only updates.
     */
    private void onUiThread(final String pText, final Integer pVisibility) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pText != null) {
                        mText.setText(pText);
                    }
                    if (pVisibility != null) {
                        mText.setVisibility(pVisibility);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContainer.removeView(mText);
                }
            });
        }
        // With no activity, later calls post nothing; the view removal above was already posted.
        mActivity = null;
    }
}
