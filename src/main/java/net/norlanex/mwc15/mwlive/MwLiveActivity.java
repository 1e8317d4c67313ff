/*
 * Shows a screen with four link entries, each opening a web page in MwLiveWebViewActivity, plus an
 * optional ad banner. onCreate lays out the screen through the base class's setMenu, binds views
 * and click handlers, starts the ads, and then sets the title. Ads run only while ConnectionParams
 * has them enabled; onPause stops them, and onResume restarts them using the adsStopped flag.
 * onClick routes each click by view id: link entries first check connectivity and show an offline
 * dialog when there is none, and unknown ids go to the base class.
 */
package net.norlanex.mwc15.mwlive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensaria.adserver.beablooads.views.AdView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.NotConnectionDialog;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class MwLiveActivity extends MenuManagerEvent {

    /**
     * Bound in startRensaria even when ads are disabled, so onPause always has a view to stop.
     */
    private AdView adView;
    /**
     * Set when onPause stops the ads; onResume clears it only after it actually restarts them.
     */
    private boolean adsStopped;

    //Viewgroup
    private CardView cardLive;
    private LinearLayout showDailyLayoutClick;
    private LinearLayout newsLayoutClick;
    private LinearLayout videosLayoutClick;
    private LinearLayout feedLayoutClick;

    private FrameLayout sideMenu;
    private TextView titleBar;
    private RelativeLayout bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenu(R.layout.activity_mw_live);
        // Must run before completeUI, which writes into titleBar found here.
        getViews();
        startRensaria();
        completeUI();
    }

    private void startRensaria() {
        adView = (AdView) findViewById(R.id.adView);
        // When the feature flag is off, the banner is hidden and never configured or started.
        if(ConnectionParams.getInstance().isRensariaEnabled()) {
            // Keys and size are applied before startAds, so the view is fully configured before it
            // begins loading.
            configAdView();
            adView.startAds();
            adView.setOnAdLoadListeners(new AdView.OnAdLoadListeners() {

                @Override
                public void onNewAdLoaded(AdView adView) {
                }

                @Override
                public void onAdLoadError(AdView adView, int errorCode, String errorLocalisedDescription) {
                    // A load error hides the banner; nothing in this class shows it again
                    // afterwards.
                    adView.setVisibility(View.GONE);
                }
            });
        }else{
            adView.setVisibility(View.GONE);
        }
    }

    private void getViews(){

        bar = (RelativeLayout) findViewById(R.id.toolbar_mwclive);
        titleBar = (TextView) bar.findViewById(R.id.title);
        sideMenu = (FrameLayout) bar.findViewById(R.id.toogleMenu_container);
        // Clicks on the menu toggle reach this activity's onClick, which calls toogleMenu.
        sideMenu.setOnClickListener(this);
        View search = findViewById(R.id.search_container);
        // INVISIBLE hides the search box but keeps its space in the toolbar.
        search.setVisibility(View.INVISIBLE);

        cardLive = (CardView) findViewById(R.id.mwlive_card);
        showDailyLayoutClick = (LinearLayout) cardLive.findViewById(R.id.show_daily_layout);
        newsLayoutClick = (LinearLayout) cardLive.findViewById(R.id.latest_news_layout);
        videosLayoutClick = (LinearLayout) cardLive.findViewById(R.id.latest_videos_layout);
        feedLayoutClick = (LinearLayout) cardLive.findViewById(R.id.live_feed_layout);

        // All four entries share this activity's onClick, which tells them apart by view id.
        showDailyLayoutClick.setOnClickListener(this);
        newsLayoutClick.setOnClickListener(this);
        videosLayoutClick.setOnClickListener(this);
        feedLayoutClick.setOnClickListener(this);
    }

    private void completeUI(){
        titleBar.setText(getResources().getString(R.string.sidemenu_mwlive));
    }

    /**
     * Config de Beablo advertising area
     */
    private void configAdView() {
        adView.setAdOrganizationKey(getString(R.string.rensaria_organization_key));
        adView.setAdLocationId(getString(R.string.rensaria_adlocation_id));
        // Zone key precedence is partnerAppTempId, then merchantId, then the default resource;
        // with no temp id and a merchant id of 42, the zone key is "42".
        if (UserInfo.getInstance().getPartnerAppTempId() != null) {
            adView.setAdZoneKey(Long.toString(UserInfo.getInstance().getPartnerAppTempId()));
        } else if(UserInfo.getInstance().getMerchantId() != null){
            adView.setAdZoneKey(String.valueOf(UserInfo.getInstance().getMerchantId()));
        }else{
            adView.setAdZoneKey(getString(R.string.rensaria_adzone_key));
        }
        /*Optional config*/
        adView.setTransparentBg(true);
        // Submit time and rotation duration come from integer resources, so they can be tuned
        // without code changes.
        adView.setDataSubmitTime(getResources().getInteger(R.integer.baebloo_ad_submit));
        adView.setAdSize(AdView.AdSize.SMART_BANNER);
        adView.setAdRotationCriteria(AdView.AdRotationCriteria.ROUND_ROBIN);
        adView.setAdTransitionAnimation(AdView.AdTransitionAnimation.FADE_IN);
        adView.setAdRotationDuration(getResources().getInteger(R.integer.rensaria_ad_duration));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            // Runs whenever adView exists, even if ads were never started, and marks them as
            // stopped.
            adView.stopAds();
            adsStopped = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if pause stopped the ads and they are still enabled; if they were disabled
        // in between, adsStopped stays true and the banner stays idle.
        if (adsStopped && adView != null && ConnectionParams.getInstance().isRensariaEnabled()) {
            adView.startAds();
            adsStopped = false;
        }
    }

    public void onClick(View v) {
        int id = v.getId();

        // One intent serves all four links; only the url extra differs, and MwLiveWebViewActivity
        // reads it in setWebView.
        Intent intent = new Intent(this, MwLiveWebViewActivity.class);
        if (id == R.id.toogleMenu_container) {
            toogleMenu();
        } else if (id == R.id.show_daily_layout) {
            // Without a connection nothing is launched; the offline dialog is shown instead.
            if(ConnectionUtils.isOnline(this)) {
                intent.putExtra("url", getResources().getString(R.string.url_show_daily));
                startActivity(intent);
            }else{
                notConnection();
            }
        } else if (id == R.id.latest_news_layout) {
            if(ConnectionUtils.isOnline(this)) {
                intent.putExtra("url", getResources().getString(R.string.url_latest_news));
                startActivity(intent);
            }else{
                notConnection();
            }
        } else if (id == R.id.latest_videos_layout) {
            if(ConnectionUtils.isOnline(this)) {
                intent.putExtra("url", getResources().getString(R.string.url_latest_videos));
                startActivity(intent);
            }else{
                notConnection();
            }
        } else if (id == R.id.live_feed_layout) {
            if(ConnectionUtils.isOnline(this)) {
                intent.putExtra("url", getResources().getString(R.string.url_live_feed));
                startActivity(intent);
            }else{
                notConnection();
            }
        } else {
            // Any other id, such as other menu items, falls through to MenuManagerEvent's
            // handling.
            super.onClick(v);
        }
    }

    private void notConnection(){
        NotConnectionDialog dialog = new NotConnectionDialog(this);
        dialog.offlineDialog();
    }
}
