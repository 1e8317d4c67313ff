/*
 * Landing screen that shows a vertical list of tiles, fades a title bar as the user scrolls, and
 * sends each tile click to the matching screen or external app. A StateMachineTilesBuilder is
 * registered on the EventBus in onResume and unregistered in onPause; it is asked for new tiles on
 * each resume and after logout, and the finished list arrives in the
 * UIThreadLandingTilesBuiltEvent handler, which draws it. Tile clicks, tile refreshes and the
 * beacons dialog choice all arrive as onEventMainThread handlers, which greenrobot EventBus calls
 * on the main thread for registered subscribers. The ad view found in a drawn tile is kept in a
 * field so that onPause can stop it.
 */
package net.norlanex.mwc15.landing.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rensaria.adserver.beablooads.views.AdView;
import com.dortaro.moca.MOCA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivity;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerDetailActivity;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerListActivity;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingActionRequested;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingBanner;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingExhibitor;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingExhibitorBtnMore;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingFooterButton;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingPartnerApp;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingSession;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingSessionsBtnMore;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingTwitterLink;
import net.norlanex.mwc15.cards.events.UIThreadOnClickLandingExpandNetworkEvent;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsListActivity;
import net.norlanex.mwc15.fragmentdialogutils.BeaconsDisclaimerDialog;
import net.norlanex.mwc15.fragmentdialogutils.FeatureConnectionRequiredDialog;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadBeaconsDialogEvent;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.builder.StateMachineTilesBuilder;
import net.norlanex.mwc15.landing.builder.TilesBuilder;
import net.norlanex.mwc15.landing.events.UIThreadLandingTilesBuiltEvent;
import net.norlanex.mwc15.landing.events.UIThreadOnClickEventSigninBanner;
import net.norlanex.mwc15.landing.events.UIThreadRefreshTilesEvent;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.moca.MOCAUtils;
import net.norlanex.mwc15.networking.activities.PublicProfileVisitorActivity;
import net.norlanex.mwc15.omnisearch.MainOmniSearchActivity;
import net.norlanex.mwc15.omnisearch.OmniSearchRequest;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.activities.WebViewPartnerAppActivity;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.event.UIThreadLogoutFinishedEvent;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Extends MenuManagerEvent, which supplies setMenu, the base onClick and the KPI screen hooks
 * overridden at the end of the class.
 */
public class LandingActivity extends MenuManagerEvent {


    private static final String TAG = "LandingActicity";
    private ImageView imageTitle;
    private LinearLayout cardsContainers;
    private RelativeLayout toolBar;
    private FrameLayout searchIconBar;
    private AdView adView;
    private FrameLayout sideMenu;
    /**
     * Current opacity of titleTopBar, kept between 0 and about 1 in steps of 0.1 so the bar fades
     * gradually instead of jumping.
     */
    private float alphaTitleGone;
    private View titleTopBar;
    /**
     * Created in onCreate, but only subscribed to the EventBus between onResume and onPause.
     */
    private TilesBuilder tilesBuilder;
    /**
     * Last full tile list received; UIThreadRefreshTilesEvent replaces single entries in it before
     * the list is drawn again.
     */
    private List<View> mTiles;

    /**
     * Static, so the beacons disclaimer is shown once per process rather than on every creation of
     * this activity, e.g. after a rotation.
     */
    private static boolean showMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!showMessage){

            BeaconsDisclaimerDialog beaconsDisclaimerDialog = new BeaconsDisclaimerDialog(this);
            beaconsDisclaimerDialog.beaconsDisclaimer();

            showMessage = true;

        }


        // The layout has to be set first, because every findViewById below looks inside it.
        setMenu(R.layout.activity_landing);
        imageTitle = (ImageView) findViewById(R.id.titleLanding);
        cardsContainers = (LinearLayout) findViewById(R.id.cards_container);
        toolBar = (RelativeLayout) findViewById(R.id.toolbarLanding);
        searchIconBar = (FrameLayout) findViewById(R.id.search_container);
        searchIconBar.setOnClickListener(this);
        // The menu toggle is searched inside the toolbar only; its clicks reach onClick, where the
        // superclass handles them.
        sideMenu = (FrameLayout)toolBar.findViewById(R.id.toogleMenu_container);
        sideMenu.setOnClickListener(this);
        titleTopBar = findViewById(R.id.titleTopBar);

        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.scroll_landing);
        alphaTitleGone = 0;
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                changeTitleVisual();
                // Near the very top (y of 0 or 1) the bar is hidden at once and the fade counter
                // is reset, so a quick fling back to the top never leaves a half-visible bar.
                if (y < 2){
                    titleTopBar.setAlpha(0);
                    alphaTitleGone = 0;
                }
            }
        });


        tilesBuilder = new StateMachineTilesBuilder(this,StateMachine.getInstance());


    }


    /**
     * Stores the user's answer to the beacons disclaimer as the SDK's auto-init-on-push setting;
     * only when the answer is yes is the SDK started and the user signed in.
     */
    public void onEventMainThread(UIThreadBeaconsDialogEvent event){
        MOCA.setAutoInitOnPush(this, event.isEnabled());
        if (event.isEnabled() ) {
            MOCA.initializeSDK(getApplication());
            MOCAUtils.signIn(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(tilesBuilder);
        // Tiles are rebuilt on every resume, so data changed on another screen appears on return;
        // drawing happens later in the UIThreadLandingTilesBuiltEvent handler.
        createTiles();
        GoogleAnalitycsHelper.sendScreen(this, getString(R.string.lnd_scr), "", getClass());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check keeps onPause from unregistering an object that was never created.
        if (tilesBuilder != null) {
            EventBus.getDefault().unregister(tilesBuilder);
        }
        // adView is only set once drawTiles has found a tile containing an ad view; stopping it
        // here halts ad rotation while the screen is hidden.
        if (adView != null) {
            adView.stopAds();

        }
    }

    //region Views and UI methods

    private void changeTitleVisual(){
        int[] location = {0,0};
        imageTitle.getLocationOnScreen(location);
        // Toolbar height in pixels, rounded, used as the screen y below which the big title counts
        // as scrolled under the bar.
        int top = Math.round(getResources().getDimension(R.dimen.toolbar_height));
        if (location[1] < top ){
            if (alphaTitleGone < 1){
                alphaTitleGone += 0.1f;
                titleTopBar.setAlpha(alphaTitleGone);
            }
        }
        else{
            if(alphaTitleGone > 0){
                alphaTitleGone -= 0.1f;
                titleTopBar.setAlpha(alphaTitleGone);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void createTiles() {

        tilesBuilder.buildNewTiles();
    }

    /**
     * Clears the container and adds each non-null tile at full width with a bottom margin of
     * landing_tile_separation. A null or empty list leaves the screen empty. Any tile that
     * contains R.id.adView sets up the ad; if several do, the last one is stored in adView.
     */
    private void drawTiles(List<View> tiles) {
        cardsContainers.removeAllViews();
        if (tiles != null && tiles.size() > 0) {

            int separation = Math.round(getResources().getDimension(R.dimen.landing_tile_separation));
            for (int index = 0; index < tiles.size(); index++) {
                View viewToInflate = tiles.get(index);
                if (viewToInflate != null) {
                    // A new LayoutParams is made per tile because each addView keeps the params it
                    // is given.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0,0,0,separation);
                    cardsContainers.addView(viewToInflate,params);
                    if ( viewToInflate.findViewById(R.id.adView) != null){
                        adView = (AdView)viewToInflate.findViewById(R.id.adView);
                        // When ads are turned off in the connection parameters, the ad slot is
                        // hidden rather than left as empty space.
                        if (ConnectionParams.getInstance().isRensariaEnabled()){
                            configAdView();
                            // Ads are stopped and restarted on every draw, so each redraw of the
                            // tile list begins the rotation again.
                            adView.stopAds();
                            adView.startAds();
                            // The slot becomes visible only after an ad has loaded and is hidden
                            // on any load error, so a failed request takes no space.
                            adView.setOnAdLoadListeners(new AdView.OnAdLoadListeners() {
                                @Override
                                public void onNewAdLoaded(AdView adView) {
                                    adView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdLoadError(AdView adView, int errorCode, String errorLocalisedDescription) {
                                    adView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            adView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets the ad server keys and display options from resources. The zone key follows a priority
     * order: the partner app temp id if present, otherwise the merchant id, otherwise the default
     * resource key. For example, a temp id of 42 gives the zone key "42" even when a merchant id
     * is also set.
     */
    private void configAdView() {
        adView.setAdOrganizationKey(getString(R.string.rensaria_organization_key));
        adView.setAdLocationId(getString(R.string.rensaria_adlocation_id));
        if (UserInfo.getInstance().getPartnerAppTempId() != null ){
            adView.setAdZoneKey(Long.toString(UserInfo.getInstance().getPartnerAppTempId()));
        } else if (UserInfo.getInstance().getMerchantId() != null){
            adView.setAdZoneKey(String.valueOf(UserInfo.getInstance().getMerchantId()));
        } else {
            adView.setAdZoneKey(getString(R.string.rensaria_adzone_key));
        }
        adView.setTransparentBg(true);
        adView.setDataSubmitTime(getResources().getInteger(R.integer.baebloo_ad_submit));
        adView.setAdSize(AdView.AdSize.SMART_BANNER);
        adView.setAdRotationCriteria(AdView.AdRotationCriteria.ROUND_ROBIN);
        adView.setAdTransitionAnimation(AdView.AdTransitionAnimation.FADE_IN);
        adView.setAdRotationDuration(getResources().getInteger(R.integer.rensaria_ad_duration));
    }
    //endregion

    //region Event methods
    public void onEventMainThread(UIThreadOnClickEventLandingExhibitor uiThreadOnClickEventLandingExhibitor) {
        // "idExhibitor" is the extra key the detail screen reads; omniSearch uses the same key.
        Intent intent = new Intent(this, ExhibitorDetailActivity.class);
        intent.putExtra("idExhibitor", uiThreadOnClickEventLandingExhibitor.getIdExhibitor());
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickEventLandingExhibitorBtnMore event) {
        Intent intent = new Intent(this, ExhibitorsHomeActivity.class);
        // "type" = "all" asks the home screen for the unfiltered list; the sessions handler below
        // does the same for the agenda.
        intent.putExtra("type", "all");
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickEventLandingSessionsBtnMore event) {
        Intent intent = new Intent(this, AgendaHomeActivity.class);
        intent.putExtra("type", "all");
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickLandingExpandNetworkEvent uiThreadOnClickLandingExpandNetworkEvent) {
        Intent i = new Intent(this, PublicProfileVisitorActivity.class);
        // CLEAR_TOP means that if a profile screen is already in the back stack, the screens above
        // it are closed rather than stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("visitor", uiThreadOnClickLandingExpandNetworkEvent.getVisitorContact());
        startActivity(i);
    }

    public void onEventMainThread(UIThreadOnClickEventLandingSession event) {
        Intent intent = new Intent(this, SessionDetailActivity.class);
        intent.putExtra("idSession", event.getIdSession());
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickEventLandingTwitterLink event) {

        String twitterAccount = event.getTwitterAccount();

        Intent intent = null;

        // Makes the handle start with "@", e.g. "acme" becomes "@acme"; that form is then used in
        // both the app URI and the web URL.
        if (!twitterAccount.substring(0,1).equals("@")){
            twitterAccount = "@".concat(twitterAccount);
        }

        // The package lookup throws when the Twitter app is not installed; the catch then falls
        // back to opening the profile URL in a browser.
        try{
            // Throws if the Twitter app is not installed
            this.getPackageManager().getPackageInfo("com.twitter.android", 0);

            String username = twitterAccount;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+username));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterAccount));
        }
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickEventLandingBanner event) {
        String link = event.getLink();
        // The link is parsed as given, with no scheme check; whichever app handles ACTION_VIEW for
        // it is opened in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A null action does nothing. Login is checked before connectivity, so a logged-out user sees
     * the sign-in dialog even when offline. A connection check happens only for actions that need
     * one; everything else starts directly.
     */
    public void onEventMainThread(UIThreadOnClickEventLandingActionRequested event) {
        Intent actionIntent = event.getCallToAction().getAction();
        if (actionIntent != null ){
            if (event.getCallToAction().isNeedsLoging() && !UserInfo.getInstance(this).isLogged()){
                showNotSignedDialog(event.getCallToAction().getAction());
                return;
            } else if (event.getCallToAction().isNeedsConnection()){
                if (ConnectionUtils.isOnline(getBaseContext())) {
                    startActivity(actionIntent);
                } else {
                    FeatureConnectionRequiredDialog featureConnectionRequiredDialog = new FeatureConnectionRequiredDialog();
                    featureConnectionRequiredDialog.setContext(this);
                    featureConnectionRequiredDialog.featureConnectionDialog();
                }
            } else {
                startActivity(actionIntent);
            }
        }
    }

    public void onEventMainThread(UIThreadOnClickEventLandingFooterButton event) {
    }

    public void onEventMainThread(UIThreadOnClickEventSigninBanner event) {

        // Login needs the network, so when offline the connection-required dialog is shown instead
        // of the login screen.
        if (ConnectionUtils.isOnline(getBaseContext())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            FeatureConnectionRequiredDialog featureConnectionRequiredDialog = new FeatureConnectionRequiredDialog();
            featureConnectionRequiredDialog.setContext(this);
            featureConnectionRequiredDialog.featureConnectionDialog();
        }
    }

    /**
     * Rebuilds the tiles every time the user logs out.
     */
    public void onEventMainThread(UIThreadLogoutFinishedEvent uiThreadLogoutFinishedEvent) {
        createTiles();
    }

    public void onEventMainThread(UIThreadLandingTilesBuiltEvent uiThreadLandingTilesBuiltEvent) {
        // Kept in mTiles so that later refresh events can replace one tile by index.
        mTiles = uiThreadLandingTilesBuiltEvent.getListTiles();
        drawTiles(mTiles);
    }

    public void onEventMainThread(UIThreadRefreshTilesEvent event) {
        // Requires an earlier UIThreadLandingTilesBuiltEvent so that mTiles is set, and an index
        // inside the list, because List.set throws otherwise. The final drawTiles call rebuilds
        // the whole container from mTiles, so the list entry decides what is shown.
        mTiles.set(event.getIndex(), event.getTile());
        cardsContainers.getChildAt(event.getIndex());
        if (cardsContainers != null) {
            if (cardsContainers.getChildCount() > event.getIndex()) {
                cardsContainers.removeViewAt(event.getIndex());
            }
            cardsContainers.addView(event.getTile(), event.getIndex());
            drawTiles(mTiles);
        }
    }

    public void onEventMainThread(UIThreadOnClickEventLandingPartnerApp partnerApp) {
        ConnectionUtils connectionUtils = new ConnectionUtils();
        // The partner web app opens only when online; otherwise the same connection-required
        // dialog as for sign-in is shown.
        if (connectionUtils.isOnline(this)) {
            Intent intent = new Intent(getBaseContext(), WebViewPartnerAppActivity.class)
                    .putExtra("url", partnerApp.getPartnerAppUrl());
            startActivity(intent);
        } else {
            FeatureConnectionRequiredDialog featureConnectionRequiredDialog = new FeatureConnectionRequiredDialog();
            featureConnectionRequiredDialog.setContext(this);
            featureConnectionRequiredDialog.featureConnectionDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the clicks it knows, such as the side menu toggle; only the
        // search icon is handled here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.search_container: {
                omniSearch();

            }
            break;
        }
    }

    /**
     * Calls the {@link net.norlanex.mwc15.omnisearch.MainOmniSearchActivity} to perform the search.
     */
    private void omniSearch() {

        final Intent intent = new Intent(getBaseContext(), MainOmniSearchActivity.class);

        // POI results reuse the exhibitor detail and list screens, so their id goes under the key
        // the detail screen reads, "idExhibitor".
        final OmniSearchRequest exhibitorRequest = new OmniSearchRequest(FtsEntity.EntityType.EXHIBITOR,
                new Intent(this, ExhibitorDetailActivity.class), "idExhibitor", new Intent(this,
                ExhibitorsListActivity.class), "query", "type");

        final OmniSearchRequest sessionRequest = new OmniSearchRequest(FtsEntity.EntityType.SESSION,
                new Intent(this, SessionDetailActivity.class), "idSession", new Intent(this, SessionsListActivity.class),
                "query", "type");

        final OmniSearchRequest poisRequest = new OmniSearchRequest(FtsEntity.EntityType.POI,
                new Intent(this, ExhibitorDetailActivity.class), "idExhibitor", new Intent(this,
                ExhibitorsListActivity.class), "query", "type");

        final OmniSearchRequest speakersRequest = new OmniSearchRequest(FtsEntity.EntityType.SPEAKER,
                new Intent(this, SpeakerDetailActivity.class), "idSpeaker", new Intent(this, SpeakerListActivity.class),
                "query", "type");

        final ArrayList<OmniSearchRequest> requestlist = new ArrayList<OmniSearchRequest>(4);
        requestlist.add(exhibitorRequest);
        requestlist.add(poisRequest);
        requestlist.add(sessionRequest);
        requestlist.add(speakersRequest);

        intent.putParcelableArrayListExtra("net.norlanex.parm.requests", requestlist);

        startActivity(intent);
    }

    //endregion


    @Override
    protected String getKPIScreenAction() {
        // Same screen name that onResume sends to analytics, so KPI records and screen views use
        // one label for this screen.
        return getString(R.string.lnd_scr);
    }

    @Override
    protected String getKPIScreenLabel() {
        // Empty label, matching the empty string passed to sendScreen in onResume.
        return "";
    }


}
