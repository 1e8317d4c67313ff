/*
 * Runs the networking landing screen: a card with the user's own profile, a card of up to six
 * suggested profiles, a card of saved contacts, and filter buttons. onCreate binds the toolbar and
 * the opt-in switch once. Each onResume reloads the user info, rebinds the cards and starts two
 * asynchronous loads, whose results come back through the onEventMainThread handlers that fill the
 * containers. The checked state of mNetworkingSwitch is shared by most click paths: when it is
 * off, they open the tap-to-enable dialog instead of navigating.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.events.UIThreadOnClickExpandNetworkEvent;
import net.norlanex.mwc15.cards.events.UIThreadOnClickMyContactsNetworkEvent;
import net.norlanex.mwc15.cards.views.networking.CardVisitorMyContactView;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginLinkedInWebViewActivity;
import net.norlanex.mwc15.networking.customviews.NetworkingSwitch;
import net.norlanex.mwc15.networking.dialogs.NetworkingLandingTapToEnableDialog;
import net.norlanex.mwc15.networking.dialogs.NotAvailableConnectionDialog;
import net.norlanex.mwc15.networking.events.NoConnectionEvent;
import net.norlanex.mwc15.networking.receivers.NoConnectionReceiver;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileStatusErrorEvent;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.events.UIThreadGetDiscoverVisitorContactsEvent;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.utils.customviews.CustomFontButton;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All click listeners in this screen point at the activity itself, so onClick dispatches on view
 * id and passes unknown ids, such as the side menu, to the superclass.
 */
public class LandingNetworkingActivity extends MenuManagerEvent {
    private static final String TAG = "NETWORK";
    private FrameLayout sideMenu;
    private RelativeLayout toolBar;

    private NetworkingRestService restService;

    private View cardTypeNetworkingNoItemsContacts;
    private View containerMyProfile;
    private UiUtils uiUtils;
    private CardView cardMyNetwork;
    private LinearLayout myContactsContainer;
    private LinearLayout expandCardContainer;
    private LinearLayout cardsContainers;
    private View titleTopBar;
    private ProgressBar progressBarNetworking;
    private View footer;
    private TextView showAllExpandContactsBtn;
    /**
     * Neither of these lists is read in this class; only expandedContactsListViews is assigned,
     * once per search response.
     */
    private List<CardVisitorMyContactView> expandedContacts;
    private List<CardVisitorMyContactView> expandedContactsListViews;

    UserInfo  userInfo;
    private ImageView networkLandingMyProfileImage;
    private ProgressBar networkPhotoProgress;
    private CustomFontTextView networkLandingMyProfileName;
    private CustomFontTextView networkLandingMyProfileJobTitleL1;
    private CustomFontTextView networkLandingMyProfileJobTitleL2;
    private Switch networkLandingMyProfileSwitch;
    private boolean enabledCancel;

    private NetworkingSwitch mNetworkingSwitch;

    private BroadcastReceiver mConnReceiver = new NoConnectionReceiver();
    private NotAvailableConnectionDialog mConnectionDialog;
    private CustomFontButton roleFilter;
    private CustomFontButton areaFilter;
    private CustomFontButton interestFilter;
    private CustomFontButton organizationFilter;
    private CustomFontButton notesFilter;
    private ImageView networkingBannerLinkedin;

    /**
     * Reset to true on every resume and cleared by switchgroupIcon when networking is disabled.
     */
    private boolean starting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setMenu inflates the screen layout, so every findViewById below depends on it running
        // first.
        setMenu(R.layout.activity_landing_network);

        uiUtils = new UiUtils(this);
        restService = new NetworkingRestService(this);
        findViewsById();
        createToolBar();

        // Dialogs stay off until initView has synced the switch with the stored opt-in state.
        mNetworkingSwitch.setEnableDialogs(false);
    }

    /**
     * Binds the expand and contacts containers and hides the no-contacts card until a contacts
     * result decides whether it is needed.
     */
    private void getCardViews() {
        expandCardContainer = (LinearLayout)findViewById(R.id.network_my_profile_container);
        cardMyNetwork = (CardView) findViewById(R.id.expand_your_network_card);

        myContactsContainer=(LinearLayout)findViewById(R.id.network_contacts_profile_container);
        cardTypeNetworkingNoItemsContacts=findViewById(R.id.network_contacts_no_items_card);
        cardTypeNetworkingNoItemsContacts.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so connectivity events are only handled
        // while the screen is in the foreground.
        registerReceiver(mConnReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        starting = true;
        // userInfo must be set before setCardProfile, which reads the LinkedIn token and the
        // profile fields from it.
        this.userInfo=UserInfo.getInstance(this);
        setCardProfile();

        // The containers must be bound before initView, which clears them and starts the loads
        // that fill them.
        getCardViews();
        setFilterCard();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dialogs are turned off before the screen goes away so the switch is inert until the next
        // initView turns them on again.
        mNetworkingSwitch.setEnableDialogs(false);
        unregisterReceiver(mConnReceiver);
    }

    /**
     * Runs on every resume, so both containers are emptied first; otherwise rows from an earlier
     * visit would stay next to the new results.
     */
    private void initView() {
        expandCardContainer.removeAllViews();
        myContactsContainer.removeAllViews();

        getMyNetworkCardData();
        getMyContactsCardData();


        // The switch is synced while its dialogs are still disabled (by onCreate or onPause), and
        // dialogs are enabled only after the listener is set.
        mNetworkingSwitch.setChecked(userInfo.isNetworkingEnabled());
        mNetworkingSwitch.setOnOptInListener(new NetworkingSwitch.OnOptinListener() {
            @Override
            public void onOptInChange(boolean status) {

            }
        });

        mNetworkingSwitch.setEnableDialogs(true);
    }

    /**
     * Shows a loading spinner in the expand container, then asks for random profiles on behalf of
     * the current visitor id. The reply arrives as a search response event, which replaces the
     * spinner, or as an error event, which hides the card.
     */
    private void getMyNetworkCardData() {
       buildEmptyNetwokingCard(expandCardContainer);
        try {
            JSONObject params= new JSONObject();
            params.putOpt("random", true);
            params.putOpt("visitorId", UserInfo.getInstance().getId());
            restService.searchProfiles(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The factory gets this activity as context before the contacts request; the result arrives as
     * a UIThreadGetDiscoverVisitorContactsEvent handled by setDataMyContacts.
     */
    private void getMyContactsCardData() {
        try{
            GetVisitorsHomeFactory.getInstance().setContext(this);
            GetVisitorsHomeFactory.getInstance().getVisitorContacts(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate, so the switch and help icon bound here live for the whole activity,
     * unlike the card views that are rebound on every resume.
     */
    private void findViewsById() {
        titleTopBar = findViewById(R.id.titleTopBar);
        footer = findViewById(R.id.networking_image_footer);
        cardsContainers = (LinearLayout) findViewById(R.id.network_cards_container);
        ImageView iv = (ImageView)findViewById(R.id.networking_help);
        iv.setOnClickListener(this);

        mNetworkingSwitch = (NetworkingSwitch)findViewById(R.id.networking_switch);
    }

    /**
     * The side menu container routes its clicks to onClick, which hands them to the superclass
     * because no branch there matches its id.
     */
    private void createToolBar(){
        toolBar=(RelativeLayout)findViewById(R.id.toolbarNetwork);
        sideMenu=(FrameLayout) toolBar.findViewById(R.id.toogleMenu_container);
        sideMenu.setOnClickListener(this);
        TextView title=(TextView)toolBar.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.network_title));
    }

    /**
     * Binds the profile card and decides LinkedIn visibility. hasLinkedin is true only for a
     * non-null, non-empty token. For example, a null token shows the connect banner and hides the
     * badge. The badge uses INVISIBLE, so it keeps its space in the layout, while the banner uses
     * GONE and collapses.
     */
    private void setCardProfile(){
        containerMyProfile = findViewById(R.id.networking_cad_my_profile_container);
        containerMyProfile.setOnClickListener(this);
        networkLandingMyProfileImage=(ImageView)findViewById(R.id.network_landing_my_profile_image);
        networkPhotoProgress=(ProgressBar)findViewById(R.id.network_photo_progress);
        networkLandingMyProfileName=(CustomFontTextView)findViewById(R.id.network_landing_my_profile_name);
        networkLandingMyProfileJobTitleL1=(CustomFontTextView)findViewById(R.id.network_landing_my_profile_job_title_l1);
        networkLandingMyProfileJobTitleL2=(CustomFontTextView)findViewById(R.id.network_landing_my_profile_job_title_l2);
        networkLandingMyProfileSwitch = (Switch)findViewById(R.id.network_landing_my_profile_switch);

        final boolean hasLinkedin = userInfo.getTokenLinkedIn()!=null && !userInfo.getTokenLinkedIn().equalsIgnoreCase("");

        networkingBannerLinkedin = (ImageView) findViewById(R.id.networking_banner_linkedin);
        networkingBannerLinkedin.setVisibility( hasLinkedin ? View.GONE:View.VISIBLE);
        networkingBannerLinkedin.setOnClickListener(this);

        findViewById(R.id.network_landing_my_profile_image_linkedin).setVisibility( !hasLinkedin?View.INVISIBLE:View.VISIBLE);

        setDataMyProfile();
    }

    /**
     * Each of the five filter buttons is handled in onClick, which opens a filter screen only
     * while the networking switch is checked.
     */
    private void setFilterCard() {
        roleFilter = (CustomFontButton) findViewById(R.id.card_row_btn_by_role);
        roleFilter.setOnClickListener(this);
        areaFilter = (CustomFontButton) findViewById(R.id.card_row_btn_by_area);
        areaFilter.setOnClickListener(this);
        interestFilter = (CustomFontButton) findViewById(R.id.card_row_btn_by_interests);
        interestFilter.setOnClickListener(this);
        organizationFilter = (CustomFontButton) findViewById(R.id.card_row_btn_by_organization);
        organizationFilter.setOnClickListener(this);
        notesFilter = (CustomFontButton) findViewById(R.id.card_row_btn_by_notes);
        notesFilter.setOnClickListener(this);
    }

    /**
     * Fills the name and the two job lines from userInfo and mirrors the opt-in state onto the
     * card's switch. The photo is loaded with a one-dp border converted to pixels and the
     * thumb_contact drawable.
     */
    private void setDataMyProfile(){
        networkLandingMyProfileName.setText(UiUtils.getCompletName(userInfo.getFirstNames(), userInfo.getLastNames()));
        networkLandingMyProfileJobTitleL1.setText(uiUtils.getTextForTextView(userInfo.getJobTitle()));
        networkLandingMyProfileJobTitleL2.setText(uiUtils.getTextForTextView(userInfo.getCompanyName()));

        switchgroupIcon();
        final int pxls = uiUtils.dpToPx(1);
        uiUtils.setImage(userInfo.getPhotoUrl(),networkLandingMyProfileImage, networkPhotoProgress,pxls,true, R.drawable.thumb_contact);
    }

    /**
     * Builds the loading placeholder. The container's own LayoutParams object is changed to an 80
     * dp height with centered gravity, and the same object is then given to the spinner.
     * setDataExpandMyNetwork later resets that height to WRAP_CONTENT.
     */
    private void buildEmptyNetwokingCard(LinearLayout container){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.height = uiUtils.dpToPx(80);
        progressBarNetworking= new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
        params.gravity=Gravity.CENTER;
        progressBarNetworking.setLayoutParams(params);
        container.addView(progressBarNetworking);
    }


    /**
     * Copies the stored opt-in flag onto the profile card's switch; starting is only cleared on
     * the disabled branch.
     */
    private void switchgroupIcon() {
        if (userInfo.isNetworkingEnabled()) {
            networkLandingMyProfileSwitch.setChecked(true);
        } else {
            networkLandingMyProfileSwitch.setChecked(false);
            starting = false;
        }

    }


    /**
     * A null or empty list hides the contacts card and shows the no-items card. Otherwise one row
     * is added per contact into myContactsContainer, which initView emptied beforehand.
     */
    private void setDataMyContacts(ArrayList<VisitorContact> visitorsContacts){
        CardView cardMyContactsLayout=(CardView) findViewById(R.id.network_contacts_profile_card);
        if ( visitorsContacts==null || visitorsContacts.size()==0 ){
            cardMyContactsLayout.setVisibility(View.GONE);
            cardTypeNetworkingNoItemsContacts.setVisibility(View.VISIBLE);
        }else{
            cardTypeNetworkingNoItemsContacts.setVisibility(View.GONE);
            cardMyContactsLayout.setVisibility(View.VISIBLE);

            TextView showAllMyContactsBtn=(TextView)cardMyContactsLayout.findViewById(R.id.button_discover_networking_show_all);
            showAllMyContactsBtn.setOnClickListener(this);
            CardVisitorMyContactView auxMyContactView;
            for (final VisitorContact visitor : visitorsContacts) {
                // The last row gets true as its first flag. lastIndexOf compares with equals, so
                // an element equal to the final one is also built with that flag. In a list of
                // three distinct contacts, only index 2 matches size minus one.
                if ( visitorsContacts.lastIndexOf(visitor)==visitorsContacts.size()-1) {
                    auxMyContactView=new CardVisitorMyContactView(this, visitor, true,true,true);
                    myContactsContainer.addView(auxMyContactView);
                }else{
                    auxMyContactView=new CardVisitorMyContactView(this, visitor, false,true,true);
                    myContactsContainer.addView(auxMyContactView);
                }

            }

        }



    }

    /**
     * Replaces the spinner with one row per suggested profile. Setting the height back to
     * WRAP_CONTENT undoes the fixed 80 dp from buildEmptyNetwokingCard. An empty list still shows
     * the card, just with no rows.
     */
    private void setDataExpandMyNetwork(ArrayList<VisitorContact> visitorsContacts){
        cardMyNetwork.setVisibility(View.VISIBLE);
        showAllExpandContactsBtn=(TextView)cardMyNetwork.findViewById(R.id.button_discover_networking_expand_show_all);
        showAllExpandContactsBtn.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandCardContainer.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        expandCardContainer.removeAllViews();
        expandedContactsListViews = new ArrayList<CardVisitorMyContactView>();

        CardVisitorMyContactView auxExpandContactView;
        for (final VisitorContact visitor : visitorsContacts) {

            // Same last-row rule as in setDataMyContacts; the third constructor flag is false here
            // and true for saved contacts.
            if ( visitorsContacts.lastIndexOf(visitor)==visitorsContacts.size()-1){

                auxExpandContactView=new CardVisitorMyContactView(this,visitor,true,true,false);
            }else{
                auxExpandContactView=new CardVisitorMyContactView(this,visitor,false,true,false);
            }
            expandedContactsListViews.add(auxExpandContactView);
            expandCardContainer.addView(auxExpandContactView);
        }

    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_discover_networking_show_all ){
            GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_general), getString(R.string.nwk_slnd).concat(getString(R.string.network_my_contacts_title)).concat(getString(R.string.action_more)), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
            startActivity(VisitorListActivity.makeIntentForContacts(this));
        }else if(v.getId()==R.id.button_discover_networking_expand_show_all){
            // Viewing the full list of suggested profiles needs the opt-in switch checked;
            // otherwise the tap-to-enable dialog offers to switch it on.
            if (mNetworkingSwitch.isChecked()) {
                GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_general), getString(R.string.nwk_slnd).concat("_").concat(getString(R.string.networking_expand_network)).concat(getString(R.string.action_more)), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
                startActivity(VisitorListActivity.makeIntentForExpand(this));
            }
            else {
                displayInformationDialog();
            }
        }else if(v.getId()==R.id.network_landing_my_profile_switch){

        }else if (v.getId() == R.id.networking_cad_my_profile_container) {
            startActivity(new Intent(this, PrivateProfileVisitorActivity.class));
        }else if (v.getId() == R.id.card_row_btn_by_role) {
            if (mNetworkingSwitch.isChecked()) {
                startActivity(MultipleFilterSelectionActivity.makeIntentForLanding(this, "Role"));
            }
            else {
                displayInformationDialog();
            }
        }else if (v.getId() == R.id.card_row_btn_by_area) {
            if (mNetworkingSwitch.isChecked()) {
                startActivity(MultipleFilterSelectionActivity.makeIntentForLanding(this, "Area of Responsibility"));
            }
            else {
                displayInformationDialog();
            }
        }else if (v.getId() == R.id.card_row_btn_by_interests) {
            if (mNetworkingSwitch.isChecked()) {
                startActivity(MultipleFilterSelectionActivity.makeIntentForLanding(this, "Networking Interests"));
            }
            else {
                displayInformationDialog();
            }
        }else if (v.getId() == R.id.card_row_btn_by_organization) {
            if (mNetworkingSwitch.isChecked()) {
                startActivity(MultipleFilterSelectionActivity.makeIntentForLanding(this, "Company Main Activity"));
            }
            else {
                displayInformationDialog();
            }
        }else if (v.getId() == R.id.card_row_btn_by_notes) {
            if (mNetworkingSwitch.isChecked()) {
                GoogleAnalitycsHelper.sendEvent(
                        getString(R.string.category_networking),
                        getString(R.string.nwk_slnd_filt_notes),
                        getString(R.string.label_click),
                        AnalitycsApplication.getInstance(this));
                startActivity(VisitorListActivity.makeIntentForLandingNotesFilter(this));
            }
            else {
                displayInformationDialog();
            }
        }else if (v.getId() == R.id.networking_help) {
            startActivity(new Intent(this, NetworkingHelpActivity.class));
        }
        else if (v.getId() == R.id.networking_banner_linkedin) {
            startActivity(new Intent(this, LoginLinkedInWebViewActivity.class));
            GoogleAnalitycsHelper.sendEvent(
                    getString(R.string.category_networking),
                    getString(R.string.action_nwk_slnd_banner_linkedin),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(this));
        }
        else {
            // Ids not matched above, such as the toolbar's side menu, are handled by the
            // superclass.
            super.onClick(v);
        }
    }

    /**
     * Creates a new dialog on each call. Accepting it calls performClick on the networking switch,
     * so enabling goes through the switch's own tap handling rather than setting its state
     * directly.
     */
    private void displayInformationDialog() {

        NetworkingLandingTapToEnableDialog dialog = new NetworkingLandingTapToEnableDialog();
        dialog.setContext(this);
        dialog.setCallback(new NetworkingLandingTapToEnableDialog.TaptoEnableCallback() {
            @Override
            public void onEnableNetworking() {
                mNetworkingSwitch.performClick();
            }

        });
        dialog.show(getFragmentManager(), "Networking Dialog");

    }


    /**
     * Handles the random profile search. At most six results are used, for example ten results
     * give six rows and three give three. Each result is enriched with its contact and notes flags
     * from the local provider, and LinkedIn is marked when the LinkedIn id is non-null.
     */
    public void onEventMainThread(UIThreadSearchProfileResponseEvent uiThreadSearchProfileResponseEvent){
        Log.d("Response recieved", uiThreadSearchProfileResponseEvent.getResponse().toString());
        final ArrayList<VisitorContact> visitorContacts = new ArrayList<VisitorContact>();
        int size = (uiThreadSearchProfileResponseEvent.getResponse().getResponseData().getResult().size()>6 )?6:uiThreadSearchProfileResponseEvent.getResponse().getResponseData().getResult().size();
        for (int i = 0;i<size;i++){
            final Visitor visitorDAO = uiThreadSearchProfileResponseEvent.getResponse().getResponseData().getResult().get(i);
            final VisitorContact visitor = new VisitorContact();
            visitor.setVisitor(visitorDAO);
            visitor.setContact(visitorFavs(visitorDAO.getId()));
            visitor.setHasNotes(visitorNotes(visitorDAO.getId()));
            visitor.setHasLinkedin(visitorDAO.getIdLinkedIn()!=null);
            visitorContacts.add(visitor);
        }

        setDataExpandMyNetwork(visitorContacts);
    }

    /**
     * Both search errors hide the expand card. A later successful search response shows it
     * again.
     */
    public void onEventMainThread(UIThreadSearchProfileStatusErrorEvent uiThreadSearchProfileStatusErrorEvent){
        cardMyNetwork.setVisibility(View.GONE);
    }

    /**
     * Shows the non-cancelable no-connection dialog only when the event reports no connection and
     * no dialog is currently attached. A new dialog is created when none exists or the earlier
     * one's getDialog() is null, so repeated disconnect events do not stack dialogs.
     */
    public void onEventMainThread(NoConnectionEvent event) {
        Log.d(TAG , "NO CONNECTION EVENT");
        if(!event.isConnected() && 
    			(mConnectionDialog ==null || mConnectionDialog.getDialog()==null))
    	{
    	    mConnectionDialog = new NotAvailableConnectionDialog();
            mConnectionDialog.setCancelable(false);

    	    mConnectionDialog.show(getFragmentManager(), "NO CONNECTION DIALOG");
    	}
    }
    public void onEventMainThread(UIThreadSaveUserProfileErrorEvent uiThreadSaveUserProfileErrorEvent){

    }

    public void onEventMainThread(UIThreadSaveUserProfileResponseEvent uIThreadSaveUserProfileResponseEvent){

    }

    /**
     * Hides the expand card on this error, in the same way as the status error handler above.
     */
    public void onEventMainThread(UIThreadSearchProfileErrorEvent uiThreadSearchProfileErrorEvent){
        cardMyNetwork.setVisibility(View.GONE);
    }


    /**
     * Delivers the result of getMyContactsCardData; a null list takes the no-items path in
     * setDataMyContacts.
     */
    public void onEventMainThread(UIThreadGetDiscoverVisitorContactsEvent uiThreadGetDiscoverVisitorContactsEvent){
        setDataMyContacts(uiThreadGetDiscoverVisitorContactsEvent.getVisitorsContacts());
    }

    /**
     * Opening a suggested profile requires networking to be on. CLEAR_TOP brings an existing
     * profile screen to the front instead of stacking another, and the VisitorContact is passed
     * under the key "visitor".
     */
    public void onEventMainThread(UIThreadOnClickExpandNetworkEvent uiThreadOnClickExpandNetworkEvent){
        if (mNetworkingSwitch.isChecked()) {
            GoogleAnalitycsHelper.sendEvent(
                    this.getString(R.string.category_networking),
                    getString(R.string.no_contact_attendee_item),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(this));
            Intent intent=new Intent(this,PublicProfileVisitorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("visitor", uiThreadOnClickExpandNetworkEvent.getVisitorContact());
            startActivity(intent);
        }
        else {
            displayInformationDialog();
        }
    }

    /**
     * Unlike suggested profiles, saved contacts open without checking the networking switch.
     */
    public void onEventMainThread(UIThreadOnClickMyContactsNetworkEvent uiThreadOnClickMyContactsNetworkEvent){
        GoogleAnalitycsHelper.sendEvent(
                this.getString(R.string.category_networking),
                getString(R.string.contact_attendee_item),
                getString(R.string.label_click),
                AnalitycsApplication.getInstance(this));
        Intent intent=new Intent(this,PublicProfileVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("visitor", uiThreadOnClickMyContactsNetworkEvent.getVisitorContact());
        startActivity(intent);
    }

    /**
     * Each lookup builds a content URI from the provider authority, a path and the id, and reduces
     * the query to a boolean with extractCursorValue. A null Long id becomes the text "null" in
     * the URI.
     */
    private boolean visitorContact(String visitorId){
        final Cursor cursor = getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorIsContact/"+ visitorId), null, null, null, null);
        return extractCursorValue(cursor);
    }

    /**
     * Queries the same visitorIsContact path as visitorContact, only with a Long id.
     */
    private boolean visitorFavs(Long visitorId){
        final Cursor cursor = getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorIsContact/"+ visitorId), null, null, null, null);
        return extractCursorValue(cursor);
    }

    private boolean visitorNotes(Long visitorId){
        final Cursor cursor = getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorHasNotes/"+ visitorId), null, null, null, null);
        return extractCursorValue(cursor);
    }

    /**
     * Returns true only when the cursor is non-null, has at least one row and its first column is
     * greater than zero. For example, a first value of 2 gives true, while 0 or no rows gives
     * false. Any exception while reading gives false, and a non-null cursor is always closed in
     * the finally block.
     */
    private boolean extractCursorValue(final Cursor cursor){
        boolean result = false;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    final int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
            finally {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Supplies the analytics screen action used by the superclass; the label below is left blank.
     */
    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.nwk_slnd);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }
}
