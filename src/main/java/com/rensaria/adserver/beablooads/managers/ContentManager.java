package com.rensaria.adserver.beablooads.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rensaria.adserver.beablooads.context.AdContext;
import com.rensaria.adserver.beablooads.factory.Factory;
import com.rensaria.adserver.beablooads.helpers.Helper;
import com.rensaria.adserver.beablooads.models.Ad;
import com.rensaria.adserver.beablooads.views.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Content manager class that allows you to get the banners to be shown on the screen.
 * </p>
 */
public class ContentManager {

    /**
     * Class constants
     */
    private final String TAG = "ContentManager.class";

    /**
     * Attribute content timer
     */
    private Timer timerRotation;

    /**
     * Attribute WSManager
     */
    WSManager wsManager;

    /**
     * Attribute cacheManager
     */
    CacheManager cacheManager;
    /**
     * Attribute dataManager
     */
    DataManager dataManager;

    /**
     * Attribute file manager
     */
    FileManager fileManager;

    /**
     * OnAdReceived listener
     */
    OnAdReceived onAdReceived;

    /**
     * List of Offline content
     */
    ArrayList<Ad> offlineAds;
    /**
     * List of Offline content that failed to download
     */
    ArrayList<Ad> offlineAdsError;
    /**
     * Actual Offline content index
     */
    private int indexOfflineAd;
    /**
     * Variable to control download Offline contents
     */
    boolean downloadingOffline;
    /**
     * Variable to store images end string name
     */
    private String imgSufix = "";

    /**
     * Constructor for ContentManager
     *
     * @param context
     *            Is the context of the native app
     * @param adContext
     *            The AdContext
     */
    public ContentManager(Context context, AdContext adContext) {
        wsManager = Factory.getWSManager(context);
        cacheManager = Factory.getCacheManager(context);
        dataManager = Factory.getDataManager(context);
        fileManager = Factory.getFileManager(context);
        offlineAds = new ArrayList<Ad>();
        offlineAdsError = new ArrayList<Ad>();
        indexOfflineAd = 0;
    }

    /**
     * Starts show a group of ads in certain times
     *
     * @param context
     *            The base context
     * @param organizationId
     *            The organization id
     * @param apiKey
     *            The zone key for ad
     * @param locationId
     *            The location id
     * @param adContext
     *            The AdContext
     * @param criteria
     *            The rotation criteria of the offline ads to be shown
     * @param checkTime
     *            The time between getting ad (seconds)
     * @param maxOfflineAds
     *            The maximum offline ads to download
     * @throws TimerAlreadyStarted
     *            If the ads were already started
     */
    public void startAds(final Context context, final String organizationId, final String apiKey,
            final String locationId, final AdContext adContext, final AdView.AdRotationCriteria criteria, int checkTime,
            final int maxOfflineAds) throws TimerAlreadyStarted {

        downloadingOffline = false;
        // Appended to contentId to name cache keys and image files, e.g. organizationId "12",
        // locationId "3", apiKey "abc" gives "-12-3-abc". deleteAllOfflineImages also matches
        // files on this text.
        imgSufix = "-" + organizationId + "-" + locationId + "-" + apiKey;
        // GET OFFLINE CONTENT
        if (!Helper.isOnline(context)) {
            // Offline at start, the list is loaded from the database so the first ticks can rotate
            // stored ads. Online, it is filled later by checkOfflineAdsError.
            offlineAds = dataManager.getOfflineAds(organizationId, locationId, apiKey);
        } 

        // Only one rotation per instance. stopAds clears the field, so startAds may be called
        // again after it.
        if (timerRotation != null) {
            throw new TimerAlreadyStarted("Timer already started. You must call stopBanner before to call startBanner again");
        } else {
            timerRotation = new Timer();
            // Runs on the Timer thread: first at once, then every checkTime seconds, e.g. 30 gives
            // a period of 30000 ms. Timer rejects a period of zero or less, so checkTime must be
            // positive.
            timerRotation.schedule(new TimerTask() {

                @Override
                public void run() {

                    InputStream bitmap = null;
                    Ad adAux = null;

                    if (Helper.isOnline(context)) {

                        // Skipped while a download pass runs, so ticks do not start overlapping
                        // passes. The pass runs on its own thread, so this tick still fetches the
                        // online ad.
                        if (!downloadingOffline) {
                            checkOfflineAdsError(organizationId, apiKey, locationId, adContext, maxOfflineAds);
                        }

                        // GET ONLINE CONTENT
                        Ad ad = wsManager.getOnlineAd(organizationId, apiKey, locationId, adContext);
                        if (ad != null) {
                            adAux = ad;

                            // The key includes the suffix, so the same content for another
                            // organization, location or key is cached apart.
                            bitmap = cacheManager.getBitmap(ad.getContentId() + imgSufix);
                            if (bitmap == null) {
                                // Get bitmap to cacheManager
                                try {
                                    URL aURL = new URL(ad.getImageUrl());
                                    URLConnection conn = aURL.openConnection();
                                    InputStream is = conn.getInputStream();
                                    cacheManager.put(ad.getContentId() + imgSufix, is);
                                    bitmap = cacheManager.getBitmap(ad.getContentId() + imgSufix);
                                } catch (MalformedURLException e) {
                                    // On a failed image download the ad is dropped too, so the
                                    // listener gets no ad rather than an ad without its image.
                                    Log.i(TAG, "We have received malformed url image from server");
                                    bitmap = null;
                                    adAux = null;
                                } catch (IOException e) {
                                    Log.i(TAG, "We have received an error loading image from server");
                                    bitmap = null;
                                    adAux = null;
                                }

                            }
                        }
                    } else {

                        // maxOfflineAds of 0 turns off offline rotation.
                        final ArrayList<Ad> ads = offlineAds;
                        if (ads != null && ads.size() > 0 && maxOfflineAds > 0) {
                            // GET OFFLINE CONTENT
                            if (indexOfflineAd >= ads.size()) {
                                indexOfflineAd = 0;
                            }
                            Ad ad = ads.get(indexOfflineAd);
                            adAux = ad;

                            switch (criteria) {
                            // Round robin needs no extra step; the index advance below does the
                            // rotation.
                            case ROUND_ROBIN:
                                break;
                            }

                            indexOfflineAd++; // Go to next ad
                            // The index wraps at the smaller of list size and maxOfflineAds, e.g.
                            // 5 stored ads with a maximum of 3 show 0, 1, 2, 0 and so on.
                            if (indexOfflineAd >= offlineAds.size() || indexOfflineAd >= maxOfflineAds) {
                                indexOfflineAd = 0; // Reset index
                            }

                            // Gives null when the file is missing; the ad is then still delivered,
                            // with a null stream.
                            bitmap = fileManager.getImageFromDisk(ad.getContentId() + imgSufix);
                        }

                    }
                    // Keeps the rule that a stream is only handed over together with its ad.
                    if (adAux == null) {
                        bitmap = null;
                    }
                    final InputStream fBitmap = bitmap;
                    final Ad fAdAux = adAux;
                    // Return Ad to UI Thread

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onAdReceived != null)
                                onAdReceived.onAdReceived(fAdAux, fBitmap);
                        }
                    });

                }
            }, 0, checkTime * 1000);

        }
    }

    /**
     * Stops the process to show Ads on the screen
     */
    public void stopAds() {
        // Cancel stops future ticks only. A tick already running still finishes and may post its
        // result.
        if (timerRotation != null) {
            timerRotation.cancel();
            timerRotation = null;
        }
    }

    /**
     * OnAdReceived interface
     *
     */
    public interface OnAdReceived {

        /**
         * Callback when the ad is downloaded and ready to be shown
         *
         * @param ad
         *            Ad object
         * @param bitmap
         *            The downloaded ad
         */
        public void onAdReceived(Ad ad, InputStream bitmap);
    }

    /**
     * Method that sets OnAdReceived listener
     */
    public void setOnAdReceivedListener(OnAdReceived onAdReceivedListener) {
        this.onAdReceived = onAdReceivedListener;
    }

    public static class TimerAlreadyStarted extends Exception {

        public TimerAlreadyStarted(String message) {
            super(message);
        }
    }

    /**
     * Method that controls Offline ads data (download resources and database)
     */
    private void prepareOfflineAds(String organizationId, String apiKey, String locationId, AdContext adContext, int maxOfflineAds) {
        // Runs on the thread started by checkOfflineAdsError. The flag keeps ticks from starting
        // another pass meanwhile.
        downloadingOffline = true;
        offlineAds = wsManager.getOfflineAds(organizationId, apiKey, locationId, adContext, maxOfflineAds);
        // Stored ads and images are wiped only when the server sent at least one ad, so an empty
        // answer keeps the previous set.
        if (offlineAds.size() > 0) {
            dataManager.deleteAllOfflineAds(organizationId, locationId, apiKey);
            fileManager.deleteAllOfflineImages(imgSufix);
        }
        // Try to download them
        for (int j = 0; j < offlineAds.size(); j++) {
            getOfflineAd(offlineAds.get(j), organizationId, locationId, apiKey);
        }

        indexOfflineAd = 0;
        // Reloading keeps in the list only ads whose image was saved. The index was reset first
        // because the length may change.
        offlineAds = dataManager.getOfflineAds(organizationId, locationId, apiKey);
        downloadingOffline = false;
    }

    /**
     * Retries the offline ads that failed to download, or prepares the offline ads when none are stored
     */
    private void checkOfflineAdsError(final String organizationId, final String apiKey, final String locationId,
            final AdContext adContext, final int maxOfflineAds) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (offlineAdsError.size() > 0) {
                    downloadingOffline = true;
                    // Walks from the end and removes each ad before retrying it. getOfflineAd
                    // appends a new failure to this same list, past the index, so it waits for the
                    // next pass instead of looping.
                    for (int j = offlineAdsError.size() - 1; j >= 0; j--) {
                        Ad ad = offlineAdsError.get(j);
                        offlineAdsError.remove(j);
                        getOfflineAd(ad, organizationId, locationId, apiKey);
                    }
                    offlineAds = dataManager.getOfflineAds(organizationId, locationId, apiKey);
                    downloadingOffline = false;
                } else {
                    // A new set is fetched only when none is held; an existing set is kept as it
                    // is.
                    if (offlineAds.size() == 0) {
                        prepareOfflineAds(organizationId, apiKey, locationId, adContext, maxOfflineAds);
                    }
                }

            }
        }).start();

    }

    /**
     * Download offline ads and store them
     *
     * @param ad
     *            Ad to store and download
     * @return 0 on success, a negative error code otherwise
     */
    private int getOfflineAd(Ad ad, String organizationId, String locationId, String apiKey) {
        // The database row is written only after its image is saved. A failed ad is queued for
        // retry on a later online tick.
        int error = fileManager.saveImageToDisk(ad.getImageUrl(), ad.getContentId() + imgSufix);
        if (error < 0) {
            offlineAdsError.add(ad);
        } else {
            dataManager.saveAd(ad, organizationId, locationId, apiKey);
        }
        return error;
    }

}
