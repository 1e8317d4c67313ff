package com.rensaria.adserver.beablooads.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rensaria.adserver.beablooads.activities.AdActivity;
import com.rensaria.adserver.beablooads.context.AdContext;
import com.rensaria.adserver.beablooads.helpers.Helper;
import com.rensaria.adserver.beablooads.managers.ContentManager;
import com.rensaria.adserver.beablooads.managers.TrackerManager;
import com.rensaria.adserver.beablooads.models.Ad;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

/**
 * In case of using AdView without xml file, you can use AdView(Context context, String adOrganizationKey, String adZoneKey)
 * Once is initialized you can set the others properties.
 * The adRotationDuration --> Will be applied for future images
 * The callback onNewAdLoaded is called when a new ad has been loaded, notice that can be called more than once in the same activity depending on the configuration
 */
public class AdView extends RelativeLayout {

    /**
     * Print the logs for debug
     */
    private final String TAG = "AdView.class";

    /**
     * The rotation duration can't be less than the MIN_ROTATION_DURATION
     */
    private final int MIN_ROTATION_DURATION = 10;

    /**
     * Default value for rotation duration
     */
    private final int ROTATION_DURATION_DEFAULT = 30;

    /**
     * Default value for max ads offline
     */
    private final int MAX_OFFLINE_ADS_DEFAULT = 5;

    /**
     * Check if it is allowed to start a second banner per organization|location|zone
     */
    private static HashSet<String> liveAds = new HashSet<String>();

    /**
     * Organization key
     */
    private String adOrganizationKey = "";

    /**
     * Zone key
     */
    private String adZoneKey = "";

    /**
     * Location id
     */
    private String adLocationId = "";

    /**
     * Image view content
     */
    private ImageView ad;

    /**
     * On ad load listener
     */
    private OnAdLoadListeners onAdLoadListeners;

    /**
     * On tap listener
     */
    private OnAdTouchedListener onAdTouchedListener;

    /**
     * AdSize options
     */
    public enum AdSize {
        SMART_BANNER
    }

    /**
     * AdTransition options
     */
    public enum AdTransitionAnimation {
        FADE_IN,
        FADE_OUT
    }

    /**
     * Ad rotation criteria
     */
    public enum AdRotationCriteria {
        ROUND_ROBIN
    }

    /**
     * Async task for load the content
     */
    private class LoadAsyncContent extends AsyncTask<InputStream, String, Void> {

        /**
         * True once this task has decoded a bitmap
         */
        private boolean isDecoded = false;

        /**
         * Runs off the UI thread. Only the first stream is used, and the result is handed over
         * through the bitmap field rather than the return value.
         */
        @Override
        protected Void doInBackground(InputStream... buffIn) {
            try {
                // Workaround out of memory fail
                boolean isImageOK = true;
                try {
                    long aviable = Runtime.getRuntime().freeMemory();
                    // Four bytes per pixel, as for an ARGB_8888 bitmap: a 320x50 ad needs 64000
                    // bytes. Only the current heap's free memory is compared, not the maximum heap
                    // size.
                    int neededMemory = currentAd.getHeight() * currentAd.getWidth() * 4;
                    if (aviable > neededMemory) {
                        isImageOK = true;
                    } else {
                        isImageOK = false;
                    }
                } catch (Exception e) {
                    // A failure here, such as a null currentAd, leaves isImageOK true, so the
                    // decode still goes ahead.
                    Log.w(TAG, "The image will be decoded without memory protection");
                }

                if (isImageOK) {
                    bitmap = BitmapFactory.decodeStream(buffIn[0]);
                    isDecoded = bitmap != null;
                    buffIn[0].close();
                } else {
                    Log.w(TAG, "Image not loaded - There is no enough memory");
                    // The bitmap field keeps its previous value, so onPostExecute shows the last
                    // decoded image again, or nothing if none was decoded.
                    System.gc();
                }
            } catch (IOException e) {
                Log.w(TAG, "Error closing stream");
            } catch (Exception e) {
                Log.w(TAG, "Error loading stream");
            } finally {
                try {
                    buffIn[0].close();
                } catch (IOException e) {
                    Log.w(TAG, "Error closing stream");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, so views can be changed here.
            super.onPostExecute(aVoid);

            // Load bitmap
            ad.setImageBitmap(bitmap);

            // ObjectAnimator needs API 11. On older devices the image appears without a fade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator obAniH = ObjectAnimator.ofFloat(ad, "alpha", 0f, 1f);
                obAniH.setDuration(500);
                obAniH.start();
            }

            // A null currentAd hides the whole view and reports error -1 instead of an impression.
            if (currentAd != null) {
                // Set the scale type

                int newHeight = height;
                // The width the image would have if scaled to the view height. An image of 600x100
                // in a 50 px tall view gives 300: CENTER_CROP if the view is narrower than 300,
                // FIT_CENTER otherwise. Integer division, so a zero ad height throws here.
                int ratio = currentAd.getWidth() * newHeight / currentAd.getHeight();

                // Before the first layout, width and height are 0, so ratio is 0 and FIT_CENTER is
                // chosen.
                if (ratio > width) {
                    ad.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ad.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // Show the content
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }

                // Track the impression
                if (isDecoded) {
                    trackerManager.trackEvent(adOrganizationKey, adLocationId, adZoneKey, currentAd.getContentId(), TrackerManager.AdEvent.IMPRESSION);
                }

                // Callback for notify new ad has been loaded
                if (onAdLoadListeners != null && isDecoded) {
                    // Fires for each decoded ad, so it can run many times while rotation
                    // continues.
                    onAdLoadListeners.onNewAdLoaded(AdView.this);
                }

            } else {
                setVisibility(GONE);

                // Callback for notify error
                if (onAdLoadListeners != null) {
                    onAdLoadListeners.onAdLoadError(AdView.this, -1, "Error loading image... default image has been loaded");
                }
            }
        }
    }

    /**
     * Load asynx task
     */
    private LoadAsyncContent loadAsyncTask;

    /**
     * Bitmap ready to load in
     */
    private Bitmap bitmap;

    /**
     * Current ad
     */
    private Ad currentAd;

    /**
     * View measures
     */
    int width;
    int height;

    /**
     * Ad size
     */
    private AdSize adSize = AdSize.SMART_BANNER;

    /**
     * Ad rotation criteria
     */
    private AdRotationCriteria adRotationCriteria = AdRotationCriteria.ROUND_ROBIN;

    /**
     * Ad transition animation
     */
    private AdTransitionAnimation adTransitionAnimation = AdTransitionAnimation.FADE_IN;

    /**
     * Ad rotation duration
     */
    private int adRotationDuration = ROTATION_DURATION_DEFAULT;

    /**
     * Ads max offline
     */
    private int adMaxOffline = MAX_OFFLINE_ADS_DEFAULT;

    /**
     * Ad data submit
     */
    private int adDataSubmitSeconds = 10;

    /**
     * Content manager - to download the ads
     */
    private ContentManager contentManager;

    /**
     * Tracker manager
     */
    private TrackerManager trackerManager;

    /**
     * Ad context
     */
    private AdContext adContext;

    /**
     * Some checks
     */
    private boolean isAlive = false;

    /**
     * Constructor 1
     * @param context
     */
    public AdView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Constructor 2
     * @param context
     * @param attrs
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Constructor 3
     * @param context
     * @param attrs
     * @param defStyle
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Constructor 4
     * @param context
     * @param organizationKey
     * @param zoneKey
     */
    public AdView(Context context, String organizationKey, String zoneKey) {
        super(context);
        // Keys set here can still be replaced through the setters before startAds.
        this.adOrganizationKey = organizationKey;
        this.adZoneKey = zoneKey;
        init(null);
    }

    /**
     * Set one callback where notice you when a new ad is loaded
     * @param onAdLoadListeners
     */
    public void setOnAdLoadListeners(OnAdLoadListeners onAdLoadListeners) {
        this.onAdLoadListeners = onAdLoadListeners;
    }

    /**
     * Set the listener who can catch the click event
     * @param onAdTouchedListener
     */
    public void setOnAdTouchedListener(OnAdTouchedListener onAdTouchedListener) {
        this.onAdTouchedListener = onAdTouchedListener;
    }

    /**
     * Xml file get organization key
     * @return
     */
    public String getAdOrganizationKey() {
        return adOrganizationKey;
    }

    /**
     * Xml file set adOrganizationKey
     * @param adOrganizationKey
     */
    public void setAdOrganizationKey(String adOrganizationKey) {
        this.adOrganizationKey = adOrganizationKey;
    }

    /**
     * Xml file get zone key
     * @return
     */
    public String getAdZoneKey() {
        return adZoneKey;
    }

    /**
     * Xml file set ad zone key
     * @param adZoneKey
     */
    public void setAdZoneKey(String adZoneKey) {
        this.adZoneKey = adZoneKey;
    }

    /**
     * Xml file get location id
     * @return
     */
    public String getAdLocationId() {
        return adLocationId;
    }

    /**
     * Xml file set location id
     * @param adLocationId
     */
    public void setAdLocationId(String adLocationId) {
        this.adLocationId = adLocationId;
    }

    /**
     * Start ads
     */
    public void startAds() {
        try {
            // Checks
            if (adOrganizationKey == null || "".equals(adOrganizationKey)) {
                Log.e(TAG, "RensariaMobileAds -- adOrganizationKey is required!!");
            }
            if (adZoneKey == null || "".equals(adZoneKey)) {
                Log.e(TAG, "RensariaMobileAds -- adZoneKey is required!!");
            }
            // Both keys are checked and logged first, so a caller sees every missing key before
            // the return.
            if (adOrganizationKey == null || adZoneKey == null || "".equals(adOrganizationKey) || "".equals(adZoneKey)) {
                return;
            }

            // Checks if the banner is already started
            String liveAdIdentifier = adOrganizationKey + "|" + adLocationId + "|" + adZoneKey;
            // liveAds is static and shared by every AdView in the process. add returns false when
            // the key is already there, so only one view per organization|location|zone can run.
            // An empty location gives keys like "org||zone".
            if (liveAds.add(liveAdIdentifier)) {
                // Rotation, offline and submit settings are read only here, so setters called
                // after start apply only at the next startAds.
                contentManager.startAds(getContext(), adOrganizationKey, adZoneKey, adLocationId, adContext, adRotationCriteria, adRotationDuration, adMaxOffline);
                trackerManager.startTracker(adOrganizationKey, adZoneKey, adLocationId, adDataSubmitSeconds, adContext);

                // Ads received while this is false are stored as currentAd but never decoded or
                // shown.
                isAlive = true;
            } else {
                Log.w(TAG, "Banner is already started. You must stop ads.");
            }
        } catch (ContentManager.TimerAlreadyStarted e) {
            Log.w(TAG, "Banner is already started. You must stop ads.");
        }
    }

    /**
     * Stop ads
     */
    public void stopAds() {
        // Cancel all tasks
        isAlive = false;
        if (loadAsyncTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no impression is
            // tracked for it.
            loadAsyncTask.cancel(true);
        }

        trackerManager.stopTracker();
        contentManager.stopAds();

        // Must be built exactly as in startAds. If the keys change between start and stop, the old
        // key stays in liveAds and blocks a later start with those keys.
        String liveAdIdentifier = adOrganizationKey + "|" + adLocationId + "|" + adZoneKey;
        if (liveAds.contains(liveAdIdentifier)) {
            liveAds.remove(liveAdIdentifier);
        }
    }

    /**
     * Get ad size
     * @return
     */
    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Set ad size
     * NOT SUPPORTED YET
     * @param adSize
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Get ad rotation criteria
     * @return
     */
    public AdRotationCriteria getAdRotationCriteria() {
        return adRotationCriteria;
    }

    /**
     * Set ad rotation criteria
     * NOT SUPPORTED YET
     * @param adRotationCriteria
     */
    public void setAdRotationCriteria(AdRotationCriteria adRotationCriteria) {
        this.adRotationCriteria = adRotationCriteria;
    }

    /**
     * Get ad transition animation
     * @return
     */
    public AdTransitionAnimation getAdTransitionAnimation() {
        return adTransitionAnimation;
    }

    /**
     * Set ad transition animation
     * @param adTransitionAnimation
     */
    public void setAdTransitionAnimation(AdTransitionAnimation adTransitionAnimation) {
        this.adTransitionAnimation = adTransitionAnimation;
    }

    /**
     * Get duration of ads
     * @return
     */
    public int getAdRotationDuration() {
        return adRotationDuration;
    }

    /**
     * Set the duration of the ads in seconds
     * @param adRotationDuration Duration in seconds, it should be >= 10 if is not, the min value will be set
     */
    public void setAdRotationDuration(int adRotationDuration) {
        // Values below 10 seconds are raised to 10: 5 becomes 10, 45 stays 45.
        this.adRotationDuration = (adRotationDuration < MIN_ROTATION_DURATION) ? MIN_ROTATION_DURATION : adRotationDuration;
    }

    /**
     * Set the duration of the data submit
     * @param dataSubmitSeconds Duration in seconds, it should be >= 10 if is not, the min value will be set
     */
    public void setDataSubmitTime(int dataSubmitSeconds) {
        // Uses the same 10-second minimum as the rotation duration.
        this.adDataSubmitSeconds = (dataSubmitSeconds < MIN_ROTATION_DURATION) ? MIN_ROTATION_DURATION : dataSubmitSeconds;
    }

    /**
     * Get ad context, only call this after that ads are started
     * @return
     */
    public AdContext getAdContext() {
        return adContext;
    }

    /**
     * Set max ads offline
     * @param adMaxOffline The max images that can be downloaded
     */
    public void setAdMaxOffline(int adMaxOffline) {
        // Not clamped, and passed unchanged to ContentManager at startAds.
        this.adMaxOffline = adMaxOffline;
    }

    /**
     * Get max ads offline
     * @return
     */
    public int getAdMaxOffline() {
        return adMaxOffline;
    }

    /**
     * Set a transparent background
     * @param isTransparent
     */
    public void setTransparentBg(boolean isTransparent) {
        if (isTransparent) {
            setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(getContext().getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Click listener
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before any ad has arrived are neither tracked nor forwarded.
            if (currentAd != null) {
                // Track the event
                trackerManager.trackEvent(adOrganizationKey, adLocationId, adZoneKey, currentAd.getContentId(), TrackerManager.AdEvent.CLICK);

                // Open the content (if needed)
                if (Helper.isOnline(getContext()) && !"".equals(currentAd.getClickUrl())) {
                    // Opened only when the device is online and the click URL is not empty. The
                    // URL travels in the "rensaria_url" extra.
                    Intent adRedirectActivity = new Intent(getContext(), AdActivity.class);
                    adRedirectActivity.putExtra("rensaria_url", currentAd.getClickUrl());
                    getContext().startActivity(adRedirectActivity);
                }

                // If any listener
                if (onAdTouchedListener != null) {
                    // The cast holds because this listener is only registered on the AdView
                    // itself, through super, since the public setter ignores callers.
                    onAdTouchedListener.onAdTouched(((AdView)v));
                }
            }
        }
    };

    /**
     * Disabled this methods become private
     * @param listener
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Not allowed to set this
    }

    /**
     * Used for the xml file -> View inflater
     */
    private void init(AttributeSet attributeSet) {
        // In the layout editor preview nothing is created, and the view is only an empty layout.
        if (!isInEditMode()) {
            // Set default style
            setBackgroundColor(getContext().getResources().getColor(android.R.color.black));

            // Inflate the view
            ad = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ad.setLayoutParams(layoutParams);
            addView(ad);

            // Set the click listener
            super.setOnClickListener(onClickListener);

            // Set the ad context
            adContext = new AdContext(getContext());

            // Create the content manager
            contentManager = new ContentManager(getContext(), adContext);
            contentManager.setOnAdReceivedListener(new ContentManager.OnAdReceived() {
                @Override
                public void onAdReceived(Ad ad, InputStream inputStream) {
                    try {
                        // Something was wrong with this file
                        if (inputStream == null) {
                            // Sent to the catch below, which reports error -2 and leaves currentAd
                            // as it was.
                            throw new Exception();
                        }
                        // Set the current ad
                        currentAd = ad;

                        // Load the bitmap from the input stream
                        if (isAlive) {
                            // Skipped after stopAds, so a late delivery does not bring the view
                            // back.
                            loadAsyncTask = null;
                            loadAsyncTask = new LoadAsyncContent();
                            loadAsyncTask.execute(inputStream);
                        } else {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Log.w(TAG, "Error closing stream");
                            }
                        }
                    } catch (Exception ex) {
                        if (onAdLoadListeners != null) {
                            onAdLoadListeners.onAdLoadError(AdView.this, -2, "There is no image to load");
                        }
                    }
                }
            });

            trackerManager = new TrackerManager(getContext());
        }
    }

    /**
     * On size change
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Kept so that the scale type can be chosen once each bitmap is decoded.
        width = w;
        height = h;
    }

    /**
     * OnAdLoadListeners interface
     */
    public interface OnAdLoadListeners {
        public void onNewAdLoaded(AdView adView);
        public void onAdLoadError(AdView adView, int error, String errorDescription);
    }

    /**
     * OnAdTouchedListener
     */
    public interface OnAdTouchedListener {
        public void onAdTouched(AdView adView);
    }
}
