/*
 * Stores the latest navigation request parameters alongside the activity and surface view it was
 * built with; release clears all three references.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;

import com.visioglobe.libVisioMove.VgINavigationRequestParameters;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyNavigationCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;

/**
 * Creates the navigation (the step-by-step instructions) along a computed route.
 */
public class VgMyNavigationHelper implements VgMyNavigationCreator {

    private Activity mActivity;
    private VgMySurfaceView mSurfaceView;
    private VgINavigationRequestParameters mParameters = null;

    public VgMyNavigationHelper(Activity pActivity, VgMySurfaceView pSurfaceView) {
        mActivity = pActivity;
        mSurfaceView = pSurfaceView;
    }

    @Override
    public void createNavigation(VgINavigationRequestParameters pParameters) {
        // Each call replaces the parameters kept from the previous one.
        mParameters = pParameters;
    }

    /**
     * After release, a new createNavigation call stores parameters again, while the activity and
     * surface view stay null.
     */
    @Override
    public void release() {
        mParameters = null;
        mActivity = null;
        mSurfaceView = null;
    }
}
