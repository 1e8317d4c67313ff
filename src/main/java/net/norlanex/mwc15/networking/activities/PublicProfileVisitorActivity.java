/*
 * Shows another visitor's public profile, which arrives as a serialized VisitorContact under the
 * "visitor" extra, and fills the text, address, chip sections, attendance calendar and action
 * icons from it through setData. The action icons exist twice: a bar inside the scrolling content
 * and a pinned "out" copy that the scroll listener shows once the inner bar scrolls above it,
 * while the header title fades in step by step. Taps open messaging, notes or meeting requests, or
 * toggle contact status, optionally through a LinkedIn dialog. The shared `visitor` field is read
 * by every handler, changed by setFavourite and onActivityResult, and replaced by
 * onEventMainThread, and setData redraws the whole screen from it.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.InterestsContainer;
import net.norlanex.mwc15.entityobjects.NetworkingListable;
import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.fragmentdialogutils.NotConnectionLandingDialog;
import net.norlanex.mwc15.fragmentdialogutils.RequestLinkedinRelationDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.customviews.PredicateLayoutUnExpanded;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.events.UIThreadContactDetailEvent;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider;
import net.norlanex.mwc15.servicesimplementations.eventDay.implementations.EventDaysHelper;
import net.norlanex.mwc15.servicesimplementations.interests.implementations.InterestsHelper;
import net.norlanex.mwc15.servicesimplementations.visitorRoles.implementations.VisitorRolesHelper;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class PublicProfileVisitorActivity extends NetworkConnectionAwareActivity implements View.OnClickListener {
    /**
     * Result codes that onActivityResult compares against for NOTES_REQUEST: 667 sets hasNotes to
     * true and 668 sets it to false.
     */
    public static int ACTION_CREATE_NOTE = 667;
    public static int ACTION_DELETE_NOTE = 668;

    private ProgressBar visitorProgress;
    private ImageView visitorPhoto;
    private TextView visitorName;
    private ExpandableTextView visitorBiography;
    private ExpandableTextView visitorDescription;
    private TextView visitorJobTitle;
    private TextView visitorCompany;
    private LinearLayout visitorReasonAttendingLayout;
    private TextView visitorReasonAttending;
    private TextView addressName;
    private TextView county;
    private TextView country;
    private TextView town;
    private TextView postCode;
    private TextView web;
    private TextView twitter;
    private FrameLayout back;

    private FrameLayout editProfileButton;

    private Utils utils;
    private UserInfo userInfo;
    /**
     * The profile being shown. It is set from the intent extra or from a
     * UIThreadContactDetailEvent and stays null when the extra is missing, in which case onCreate
     * skips setData.
     */
    private VisitorContact visitor;
    private UiUtils uiUtils;

    // Expand
    private boolean expand = false;
    /**
     * Each chip section pairs a container layout, which is hidden when its list is empty, with a
     * PredicateLayoutUnExpanded that holds one inflated item view per entry.
     */
    private LinearLayout responsabilityLayout;
    private PredicateLayoutUnExpanded visitorArea;
    private LinearLayout visitorRolesLayout;
    private PredicateLayoutUnExpanded visitorRole;
    private LinearLayout visitorSkillsLayout;
    private PredicateLayoutUnExpanded visitorSkills;
    private PredicateLayoutUnExpanded visitorInterest;
    private PredicateLayoutUnExpanded visitorCompanyMainActivity;
    private LinearLayout companyActivitiesLayout;
    private LinearLayout visitorInterestsLayout;
    private LinearLayout rootView;

    /**
     * Filled by splitArrayInterests. Each list starts empty and is replaced by the container's
     * lists only when the visitor has at least one interest id.
     */
    private ArrayList<Interest> areaResponsabilities;
    private ArrayList<Interest> companyMainActivities;
    private ArrayList<Interest> networkingInterests;

    // toolbar bar_detail
    private LinearLayout icons_tool_bar_scroll_in;
    /**
     * Copy of the inner icon bar that changeIconsBarVisual shows only after the inner bar has
     * scrolled above it, so the actions stay on screen.
     */
    private LinearLayout icons_tool_bar_scroll_out;

    /**
     * The In and Out buttons of each pair share this activity as listener. onClick handles both
     * ids of a pair alike, and the favourite and notes icons are always updated on both.
     */
    private ImageButton iconNewMeetingIn,iconNewMeetingOut, iconFavIn, iconFavOut, iconMessageIn, iconMessageOut, iconNotesIn, iconNotesOut;
    private ImageView visitorPhotoLinkedIn;
    private TextView titleHeader;
    /**
     * Current alpha of the header title. changeTitleVisual moves it 0.1 per scroll event, and the
     * scroll listener resets it to 0 near the top.
     */
    private float alphaTitleGone;

    /**
     * Request code for the notes screen; onActivityResult acts only on results carrying it.
     */
    private static final int NOTES_REQUEST = 666;
    /**
     * Four day cells, each made of an image and three labels. setData recolours a cell through
     * setColorSelected when the visitor attends the matching event day.
     */
    private TextView labelDay1;
    private TextView labelNumDay1;
    private TextView labelMonth1;
    private TextView labelDay2;
    private TextView labelNumDay2;
    private TextView labelMonth2;
    private TextView labelDay3;
    private TextView labelNumDay3;
    private TextView labelMonth3;
    private ImageView dayImage1;
    private ImageView dayImage2;
    private ImageView dayImage3;
    private ImageView dayImage4;
    private TextView labelDay4;
    private TextView labelNumDay4;
    private TextView labelMonth4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_visitor_public);
        // Used in addItems only as the parent for inflating chip items. Because attachToRoot is
        // false there, it supplies layout params without adopting the views.
        rootView = (LinearLayout) findViewById(R.id.bottom_layout);

        uiUtils = new UiUtils(this);
        utils = new Utils(this);
        userInfo = UserInfo.getInstance(this);

        // Views and both icon bars must be looked up before setData runs, because setData writes
        // text into these views and drawables into the favourite and notes icons.
        findViews();

        createViewsIconsToolBarIn();
        createViewsIconsToolBarOut();

        // Without this extra the layout keeps its defaults and visitor stays null.
        if (getIntent().getSerializableExtra("visitor") != null) {
            visitor = (VisitorContact)getIntent().getSerializableExtra("visitor");
            setData();
        }

        CustomScrollView scroll = (CustomScrollView)findViewById(R.id.visitor_public_detail_scroll);

        alphaTitleGone = 0;

        utils=new Utils(this);
        userInfo=UserInfo.getInstance(this);

        // Each scroll event re-evaluates the title fade and the pinned bar. Within the first 2
        // pixels of scroll, the title alpha and alphaTitleGone are forced to 0, overriding the
        // step changeTitleVisual just made.
        scroll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                changeTitleVisual();
                changeIconsBarVisual();
                if (y<2){
                    titleHeader.setAlpha(0);
                    alphaTitleGone=0;
                }

            }
        });
    }

    /**
     * Fades the header title in while the name view's top on screen is above the toolbar height,
     * and out otherwise, by one 0.1 step per call. Roughly ten scroll events take it from hidden
     * to fully shown, and the guards stop the stepping past 1 or below 0.
     */
    private void changeTitleVisual(){
        int[] location = {0,0};
        visitorName.getLocationOnScreen(location);
        // getDimension returns pixels as a float; rounding makes it comparable with the integer
        // screen y.
        if(location[1] < Math.round(getResources().getDimension(R.dimen.toolbar_height))){
            if(alphaTitleGone < 1 ) {
                alphaTitleGone+=0.1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        }else{
            if(alphaTitleGone > 0 ){
                alphaTitleGone-=0.1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        }
    }

    /**
     * Shows the pinned bar when the inner bar's screen top is above the value
     * uiUtils.getRelativeTop reports for the pinned bar, and hides it again otherwise.
     */
    private void changeIconsBarVisual(){

        int[] location ={0,0};
        icons_tool_bar_scroll_in.getLocationOnScreen(location);

        if(location[1] < uiUtils.getRelativeTop(icons_tool_bar_scroll_out)){
            icons_tool_bar_scroll_out.setVisibility(View.VISIBLE);
        }else{
            icons_tool_bar_scroll_out.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        View header = findViewById(R.id.header_detail_visitor);

        back = (FrameLayout)header.findViewById(R.id.back_container);
        back.setOnClickListener(this);
        titleHeader = (TextView)header.findViewById(R.id.public_profile_detail_header_title_gone);

        editProfileButton = (FrameLayout)header.findViewById(R.id.header_bar_edit_profile_button);
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        editProfileButton.setVisibility(View.INVISIBLE);

        visitorPhoto = (ImageView)findViewById(R.id.public_profile_header_image_view);
        visitorProgress = (ProgressBar)findViewById(R.id.visitor_public_photo_progress);
        visitorPhotoLinkedIn = (ImageView)findViewById(R.id.public_profile_linkedin_header_image_view);
        visitorName = (TextView)findViewById(R.id.visitor_public_detail_name_layout);
        visitorJobTitle = (TextView)findViewById(R.id.visitor_public_detail_job_title_one_line_layout);
        visitorCompany = (TextView)findViewById(R.id.visitor_public_detail_job_title_two_line_layout);
        visitorBiography = (ExpandableTextView)findViewById(R.id.expandable_description_layout_public);

        visitorReasonAttendingLayout = (LinearLayout)findViewById(R.id.layout_reason);
        visitorReasonAttending = (TextView)findViewById(R.id.profile_public_reason_for_attending_data);

        visitorArea = (PredicateLayoutUnExpanded) findViewById(R.id.list_responsability_item_predicate_layout_profile_public);
        responsabilityLayout = (LinearLayout) findViewById(R.id.layout_responsability);
        // The chip containers listen for taps so that onClick can toggle their expanded state.
        visitorArea.setOnClickListener(this);

        visitorCompanyMainActivity = (PredicateLayoutUnExpanded) findViewById(R.id.list_company_main_activity_item_predicate_layout_profile_public);
        companyActivitiesLayout = (LinearLayout) findViewById(R.id.layout_main_activities);
        visitorCompanyMainActivity.setOnClickListener(this);

        visitorInterest = (PredicateLayoutUnExpanded) findViewById(R.id.list_interest_item_predicate_layout_profile_public);
        visitorInterestsLayout = (LinearLayout) findViewById(R.id.layout_networking_interests);
        visitorInterest.setOnClickListener(this);

        visitorRole = (PredicateLayoutUnExpanded) findViewById(R.id.list_role_item_predicate_layout_profile_public);
        visitorRolesLayout= (LinearLayout) findViewById(R.id.layout_role);
        visitorRole.setOnClickListener(this);

        visitorSkills = (PredicateLayoutUnExpanded) findViewById(R.id.list_skills_item_predicate_layout_profile_public);
        visitorSkillsLayout= (LinearLayout) findViewById(R.id.layout_skills);
        visitorSkills.setOnClickListener(this);

        addressName = (TextView)findViewById(R.id.visitor_public_detail_address_layout_name);
        county = (TextView)findViewById(R.id.visitor_public_detail_address_layout_county);
        country = (TextView)findViewById(R.id.visitor_public_detail_address_layout_layout_country);
        town = (TextView)findViewById(R.id.visitor_public_detail_address_layout_town);
        postCode = (TextView)findViewById(R.id.visitor_public_detail_address_layout_post_code);

        web = (TextView)findViewById(R.id.visitor_public_detail_contact_layout_web);

        twitter = (TextView)findViewById(R.id.visitor_public_detail_contact_layout_twitter);
        // setData replaces the text of twitter and web with fixed labels, so their click handlers
        // read the URLs from the visitor, not from these views.
        twitter.setOnClickListener(this);
        web.setOnClickListener(this);

        getViewsByIdDay1();
        getViewsByIdDay2();
        getViewsByIdDay3();
        getViewsByIdDay4();


    }

    private void getViewsByIdDay1(){
        dayImage1 = (ImageView) findViewById(R.id.image_day1);

        labelNumDay1 = (TextView) findViewById(R.id.number1_day_attending_label);
        labelMonth1 = (TextView) findViewById(R.id.name1_month_attending_label);
        labelDay1 = (TextView) findViewById(R.id.name1_day_attending_label);
    }

    private void getViewsByIdDay2(){

        dayImage2 = (ImageView)findViewById(R.id.image_day2);

        labelNumDay2 = (TextView) findViewById(R.id.number2_day_attending_label);
        labelMonth2 = (TextView) findViewById(R.id.name2_month_attending_label);
        labelDay2 = (TextView) findViewById(R.id.name2_day_attending_label);
    }

    private void getViewsByIdDay3(){

        dayImage3 = (ImageView)findViewById(R.id.image_day3);

        labelNumDay3 = (TextView) findViewById(R.id.number3_day_attending_label);
        labelMonth3 = (TextView) findViewById(R.id.name3_month_attending_label);
        labelDay3 = (TextView) findViewById(R.id.name3_day_attending_label);
    }

    private void getViewsByIdDay4(){

        dayImage4 = (ImageView)findViewById(R.id.image_day4);

        labelNumDay4 = (TextView) findViewById(R.id.number4_day_attending_label);
        labelMonth4 = (TextView) findViewById(R.id.name4_month_attending_label);
        labelDay4 = (TextView) findViewById(R.id.name4_day_attending_label);
    }


    /**
     * Applies the selected palette to one day cell. No method in this class restores the
     * unselected colours.
     */
    private void setColorSelected(ImageView dayImage, TextView labelNumDay, TextView labelMonth, TextView labelDay){
        dayImage.setBackgroundColor(getResources().getColor(R.color.select_calendar));
        labelNumDay.setTextColor(getResources().getColor(R.color.select_calendar_numday));
        labelMonth.setTextColor(getResources().getColor(R.color.select_calendar_month));
        labelDay.setTextColor(getResources().getColor(R.color.select_calendar_day));
    }

    /**
     * Starts GONE and looks up its buttons inside the pinned bar by their _fade ids, which onClick
     * treats like the inner ids.
     */
    private void createViewsIconsToolBarOut(){

        icons_tool_bar_scroll_out=(LinearLayout)findViewById(R.id.icons_tool_bar_scroll_out_profile_public);
        icons_tool_bar_scroll_out.setVisibility(View.GONE);

        iconNewMeetingOut=(ImageButton)icons_tool_bar_scroll_out.findViewById(R.id.ic_meeting_detail_fade);

        iconMessageOut=(ImageButton)icons_tool_bar_scroll_out.findViewById(R.id.ic_message_detail_fade);

        iconNotesOut=(ImageButton)icons_tool_bar_scroll_out.findViewById(R.id.ic_notes_detail_fade);

        iconFavOut=(ImageButton)icons_tool_bar_scroll_out.findViewById(R.id.ic_set_contact_detail_fade);


        iconNewMeetingOut.setOnClickListener(this);

        iconMessageOut.setOnClickListener(this);

        iconFavOut.setOnClickListener(this);

        iconNotesOut.setOnClickListener(this);
    }

    /**
     * The inner bar is forced VISIBLE; it scrolls with the content, and its screen position drives
     * changeIconsBarVisual.
     */
    private void createViewsIconsToolBarIn(){

        icons_tool_bar_scroll_in=(LinearLayout)findViewById(R.id.icons_tool_bar_scroll_in_profile_public);
        icons_tool_bar_scroll_in.setVisibility(View.VISIBLE);

        iconNewMeetingIn=(ImageButton)icons_tool_bar_scroll_in.findViewById(R.id.ic_meeting_detail);

        iconMessageIn=(ImageButton)icons_tool_bar_scroll_in.findViewById(R.id.ic_message_detail);

        iconNotesIn=(ImageButton)icons_tool_bar_scroll_in.findViewById(R.id.ic_notes_detail);

        iconFavIn=(ImageButton)icons_tool_bar_scroll_in.findViewById(R.id.ic_set_contact_detail);


        iconNewMeetingIn.setOnClickListener(this);

        iconMessageIn.setOnClickListener(this);

        iconFavIn.setOnClickListener(this);

        iconNotesIn.setOnClickListener(this);
    }

    /**
     * Redraws every field from this.visitor. It is called from onCreate, after a notes result and
     * on each contact event, so each step overwrites or rebuilds its views rather than appending.
     */
    private void setData() {
        Visitor visitor = this.visitor.getVisitor();
        visitorName.setText(UiUtils.getCompletName(visitor.getFirstNames(), visitor.getLastNames()));
        titleHeader.setText(UiUtils.getCompletName(visitor.getFirstNames(), visitor.getLastNames()));
        visitorBiography.setText(visitor.getBiography());
        visitorJobTitle.setText(visitor.getJobTitle());
        visitorCompany.setText(visitor.getCompanyName());


        // A null or empty biography hides the expandable view entirely instead of showing a blank
        // block.
        if (visitor.getBiography() != null && !visitor.getBiography().equalsIgnoreCase("")) {
            visitorBiography.setVisibility(View.VISIBLE);
            visitorBiography.setText(visitor.getBiography());
        } else {
            visitorBiography.setVisibility(View.GONE);
        }


        // The reason-for-attending section is hidden as a whole, label included, when the value is
        // null or empty.
        if (visitor.getReasonForAttending() != null && !visitor.getReasonForAttending().equalsIgnoreCase("")) {
            visitorReasonAttendingLayout.setVisibility(View.VISIBLE);
            visitorReasonAttending.setText(visitor.getReasonForAttending());
        } else {
            visitorReasonAttendingLayout.setVisibility(View.GONE);
        }

        UiUtils uiUtils = new UiUtils(this);
        // Loads the photo URL into visitorPhoto, passing the progress bar and a contact thumbnail
        // drawable.
        uiUtils.setImage(visitor.getPhotoUrl(), visitorPhoto, visitorProgress, 2f, false, R.drawable.thumb_contact);

        // The LinkedIn badge depends only on whether an id is present, not on its content.
        if (visitor.getIdLinkedIn() != null) {
            visitorPhotoLinkedIn.setVisibility(View.VISIBLE);
        } else {
            visitorPhotoLinkedIn.setVisibility(View.GONE);
        }


        // The web and twitter branches below check for GONE after these calls to decide whether to
        // overwrite the text.
        uiUtils.setVisibleTextView(addressName, visitor.getAddress());
        uiUtils.setVisibleTextView(county, visitor.getCounty());
        uiUtils.setVisibleTextView(town, visitor.getTown());
        uiUtils.setVisibleTextView(postCode, visitor.getPostcode());

        // getCountryName takes a primitive long, so a null id must not reach it: unboxing would
        // throw a NullPointerException. An empty string is passed instead.
        if (visitor.getCountryId() == null) {
            uiUtils.setVisibleTextView(country, "");
        } else {
            uiUtils.setVisibleTextView(country, getCountryName(visitor.getCountryId()));
        }

        // When shown, the raw URL text is swapped for a fixed label; the handler in onClick opens
        // visitor.getWebsite().
        uiUtils.setVisibleTextView(web, visitor.getWebsite());
        if (web.getVisibility() != View.GONE) {
            web.setText(getResources().getString(R.string.officialwebsite));
        }

        uiUtils.setVisibleTextView(twitter, visitor.getTwitter());
        if (twitter.getVisibility() != View.GONE) {
            twitter.setText(getResources().getString(R.string.followme));
        }

        // splitArrayInterests must come first, because the responsibility, company activity and
        // networking interest sections read the lists it builds. All five sections start
        // collapsed.
        splitArrayInterests();
        setResponsabilities(false);
        setCompanyActivities(false);
        setNetworkingInterest(false);
        setRoles(false);
        setSkills(false);

        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
        setNotesIcon();

        // SET CALENDAR
        ArrayList<Long> attendingIds = new ArrayList<Long>();
        // Collects the relatedId of each attending-day entry, in order, for the lookup below.
        for (int i =0; i< visitor.getAttendingDays().size(); i++){
            attendingIds.add(visitor.getAttendingDays().get(i).getRelatedId());
        }

        // Day numbers 2 to 5 map to the first through fourth cells, and any other value is
        // ignored. For example, days [3, 5] highlight the second and fourth cells.
        ArrayList<Integer> days  = EventDaysHelper.getListOfEventDays(this, attendingIds);
        for(int i = 0; i < days.size(); i++){
            if(days.get(i) == 2){
                setColorSelected(dayImage1, labelNumDay1, labelMonth1, labelDay1);
            }else if(days.get(i) == 3){
                setColorSelected(dayImage2, labelNumDay2, labelMonth2, labelDay2);
            }else if(days.get(i) == 4){
                setColorSelected(dayImage3, labelNumDay3, labelMonth3, labelDay3);
            }else if(days.get(i) == 5){
                setColorSelected(dayImage4, labelNumDay4, labelMonth4, labelDay4);
            }
        }

    }

    /**
     * Both notes icons show the on or off drawable according to visitor.isHasNotes(), so they stay
     * in step after a notes result.
     */
    private void setNotesIcon() {
        if (visitor.isHasNotes()) {
            iconNotesIn.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_on));
            iconNotesOut.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_on));
        } else {
            iconNotesIn.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_off));
            iconNotesOut.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_off));
        }
    }

    /**
     * Queries CountryProvider with a getCountryById URI and takes the first column of the first
     * row. Returns "" when the cursor is null or empty, when that column is empty, or when any
     * exception occurs. A null column value throws on isEmpty, which the inner catch absorbs, so
     * the result is still "".
     */
    private String getCountryName(long countryId) {
        String countryName = "";
        try {
            Uri uriCountry = Uri.parse("content://" + CountryProvider.AUTHORITY + "/getCountryById/" + countryId);

            Cursor cursor = this.getContentResolver().query(uriCountry, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        if (!cursor.getString(0).isEmpty()) {
                            countryName = cursor.getString(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor even when reading it threw.
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        return countryName;
    }

    /**
     * Turns the visitor's interest entities into ids and lets InterestsHelper sort them into three
     * category lists. With no ids, the lookup is skipped and all three lists stay empty.
     */
    private void splitArrayInterests() {
        List<VisitorSubEntity> interests = this.visitor.getVisitor().getInterests();
        ArrayList<Long> listId = getIDs(interests);
        networkingInterests = new ArrayList<Interest>();
        areaResponsabilities = new ArrayList<Interest>();
        companyMainActivities = new ArrayList<Interest>();

        if (listId != null && listId.size() > 0) {
            InterestsContainer interestsContainer = InterestsHelper.getListOfInterests(this, listId);
            networkingInterests = interestsContainer.getNetworkingInterestsLists();
            areaResponsabilities = interestsContainer.getAreaOfResponsabilityList();
            companyMainActivities = interestsContainer.getCompanyMainActivityList();
        }
    }

    /**
     * Never returns null: a null input gives an empty list. An entity whose getRelatedId throws
     * NumberFormatException is logged and skipped, so the result can be shorter than the input.
     */
    private static ArrayList<Long> getIDs(List<VisitorSubEntity> entities) {
        ArrayList<Long> ids = new ArrayList<>();
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                VisitorSubEntity entity = entities.get(i);
                try {
                    ids.add(entity.getRelatedId());
                } catch (NumberFormatException e) {
                    Log.e("SAVEUSERINFO", "Exception converting id:" + e.getMessage());
                }
            }
        }

        return ids;
    }

    /**
     * Hides the section when its list is empty; otherwise it rebuilds the chips in the requested
     * expanded state.
     */
    private void setResponsabilities(boolean expand) {
        if (areaResponsabilities.size() == 0) {
            responsabilityLayout.setVisibility(View.GONE);
        } else {
            responsabilityLayout.setVisibility(View.VISIBLE);
            addItems(expand, visitorArea, areaResponsabilities);
        }
    }

    /**
     * Uses the visitor's skills directly. Only a non-null empty list hides the section; a null
     * list leaves it visible with no chips, because addItems skips null.
     */
    private void setSkills(boolean expand) {
        List<Skills> items = this.visitor.getVisitor().getSkills();
        if (items!= null && items.size() == 0 ) {
            visitorSkillsLayout.setVisibility(View.GONE);
        } else {
            visitorSkillsLayout.setVisibility(View.VISIBLE);
            addItems(expand, visitorSkills, items);
        }
    }

    /**
     * Role ids are resolved through VisitorRolesHelper on every call, including each expand
     * toggle.
     */
    private void setRoles(boolean expand) {
        ArrayList<Long> listId = getIDs(this.visitor.getVisitor().getRoles());
        List<VisitorRole> items = VisitorRolesHelper.getListOfRoles(this, listId);
        if (items.size() == 0 ) {
            visitorRolesLayout.setVisibility(View.GONE);
        } else {
            visitorRolesLayout.setVisibility(View.VISIBLE);
            addItems(expand, visitorRole, items);
        }
    }

    private void setNetworkingInterest(boolean expand) {
        if (networkingInterests.size() == 0) {
            visitorInterestsLayout.setVisibility(View.GONE);
        } else {
            visitorInterestsLayout.setVisibility(View.VISIBLE);
            addItems(expand, visitorInterest, networkingInterests);
        }
    }

    private void setCompanyActivities(boolean expand) {
        if (companyMainActivities.size() == 0) {
            companyActivitiesLayout.setVisibility(View.GONE);
        } else {
            companyActivitiesLayout.setVisibility(View.VISIBLE);
            addItems(expand, visitorCompanyMainActivity, companyMainActivities);
        }
    }

    /**
     * Sets the expand mode, then removes existing children so that repeated calls replace rather
     * than duplicate chips. It inflates one item per entry showing its getName() and requests a
     * layout pass to remeasure. For example, three skills yield three child views.
     */
    private void addItems(boolean expand, PredicateLayoutUnExpanded v, List<? extends NetworkingListable> items ) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v.setExpand(expand);
        v.removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                View itemView = layoutInflater.inflate(R.layout.items_profile_skins_layout, rootView, false);
                TextView textSkill = (TextView) itemView.findViewById(R.id.text_skills_text);
                textSkill.setText(items.get(i).getName());
                v.addView(itemView);
            }
        }
        v.requestLayout();
    }

    @Override
    public void onClick(View v) {

        if (ConnectionUtils.isOnline(this)) {
            switch (v.getId()) {
                case R.id.back_container:
                    finish();
                    break;

                case R.id.ic_set_contact_detail_fade:
                case R.id.ic_set_contact_detail:
                    // Either branch fires the remote toggle before setFavourite flips the local
                    // flag, so the isContact tested here is the state before the tap.
                    if (!visitor.isContact() // and we are wiling to add a HAndShake
                            && userInfo.getTokenLinkedIn() != null
                            && !userInfo.getTokenLinkedIn().equals("") // and user has LinkedIn integration
                            && visitor.isHasLinkedin()) { // and visitor has LinkedIn integration
                        /*Display a dialog asking user if
                          they wish to send a linkedin request to the other use. */

                        handleLinkedinHandshake();
                    } else {
                        toggleContactCall(false);
                    }
                    // Flips the local contact flag and icons right away, without waiting for the
                    // remote toggle or, in the LinkedIn path, for the dialog's answer.
                    setFavourite();

                    break;
                case R.id.visitor_public_detail_contact_layout_twitter:
                    String url = visitor.getVisitor().getTwitter();

                    // A handle such as "@abc" becomes "twitter.com/abc". replace acts on every "@"
                    // in the string, not just the first.
                    if (url.substring(0, 1).equals("@")) {
                        url = url.replace("@", "twitter.com/");
                    }

                    utils.viewWeb(url);

                    GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.nwk_profile_view)+getString(R.string.action_social), getString(R.string.label_twitter), AnalitycsApplication.getInstance(this));
                    break;
                case R.id.visitor_public_detail_contact_layout_web:
                    utils.viewWeb(visitor.getVisitor().getWebsite());
                    GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.nwk_profile_view)+getString(R.string.action_contact), getString(R.string.label_web), AnalitycsApplication.getInstance(this));
                    break;

                case R.id.ic_message_detail_fade: case R.id.ic_message_detail: //send messages to user with messaging
                    // The current user's networking setting gates this action; when it is off, an
                    // informative dialog is shown instead.
                    if (userInfo.isNetworkingEnabled()) {
                        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.nwk_profile_view)+
                                getString(R.string.action_messaging), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
                        Intent intent = new Intent(this,MessagingActivity.class);
                        // With CLEAR_TOP, a MessagingActivity already in the task is brought
                        // forward, and the activities above it are finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("toVisitorId",visitor.getVisitor().getId());
                        intent.putExtra("fromVisitorId", UserInfo.getInstance().getId());
                        intent.putExtra("visitorNetworkingEnabled", visitor.getVisitor().getNetworkingEnabled());
                        startActivity(intent);
                    } else {
                        NetworkingUtils.displayInformativeDialog(this);
                    }
                    break;
                //  Create notes
                case R.id.ic_notes_detail_fade:
                case R.id.ic_notes_detail:
                    // The notes screen is started for a result so onActivityResult can update
                    // hasNotes and redraw.
                    Intent notesIntent = new Intent(this,NetworkingNotesActivity.class);
                    notesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notesIntent.putExtra("entityName", visitor.getVisitor().getFirstNames()+ " " +visitor.getVisitor().getLastNames());
                    notesIntent.putExtra("visitor",visitor.getVisitor());
                    startActivityForResult(notesIntent, NOTES_REQUEST);
                    break;
                // Create meetings request
                case R.id.ic_meeting_detail_fade:
                case R.id.ic_meeting_detail:
                    // Same networking gate as messaging, passing the recipient's id and the
                    // current user's id.
                    if (userInfo.isNetworkingEnabled()) {
                        Intent intent = new Intent(this,MeetingRequestActivity.class);
                        intent.putExtra("toVisitorId",visitor.getVisitor().getId());
                        intent.putExtra("fromVisitorId", UserInfo.getInstance().getId());
                        startActivity(intent);
                    } else {
                        NetworkingUtils.displayInformativeDialog(this);
                    }
                    break;
                // One expand flag is shared by all five sections: each branch renders its section
                // with !expand and then flips the flag. For example, tapping responsibilities
                // expands them and sets the flag to true; a tap on skills then renders skills
                // collapsed and sets it back to false.
                case R.id.list_responsability_item_predicate_layout_profile_public:
                    if (expand) {
                        setResponsabilities(!expand);
                        expand = false;
                    } else {
                        setResponsabilities(!expand);
                        expand = true;
                    }
                    break;
                case R.id.list_company_main_activity_item_predicate_layout_profile_public:
                    if (expand) {
                        setCompanyActivities(!expand);
                        expand = false;
                    } else {
                        setCompanyActivities(!expand);
                        expand = true;
                    }
                    break;

                case R.id.list_role_item_predicate_layout_profile_public:
                    if (expand) {
                        setRoles(!expand);
                        expand = false;
                    } else {
                        setRoles(!expand);
                        expand = true;
                    }
                    break;
                case R.id.list_interest_item_predicate_layout_profile_public:
                    if (expand) {
                        setNetworkingInterest(!expand);
                        expand = false;
                    } else {
                        setNetworkingInterest(!expand);
                        expand = true;
                    }
                    break;

                case R.id.list_skills_item_predicate_layout_profile_public:
                    if (expand) {
                        setSkills(!expand);
                        expand = false;
                    } else {
                        setSkills(!expand);
                        expand = true;
                    }
                    break;


            }
        } else {
            NotConnectionLandingDialog dialog = new NotConnectionLandingDialog(this);
            dialog.offlineDialog();
        }
    }

    /**
     * Flips isContact, sends an analytics event labelled on or off to match the new state, and
     * redraws both favourite icons.
     */
    public void setFavourite() {
        if(visitor.isContact()) {
            //if isFavourite is already set to TRUE then contact is removed from User Contacts
            visitor.setContact(false);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_detail_add_contact), getString(R.string.label_click_off), AnalitycsApplication.getInstance(this));
        }
        else{
            //if isFavourite is already set to FALSE then contact is added to User Contacts
            visitor.setContact(true);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_detail_add_contact), getString(R.string.label_click_on), AnalitycsApplication.getInstance(this));

        }
        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
    }

    /**
     * Picks the on or off contact drawable from the current isContact value.
     */
    public void setFavouriteIcon(ImageButton iconFav){
        if(visitor.isContact()){
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_contact_on));
        }else{
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_contact_off));
        }
    }

    /**
     * Replaces the shown contact and redraws everything, rebuilding every chip section collapsed.
     * The shared expand flag is not reset here.
     */
    public void onEventMainThread(UIThreadContactDetailEvent uiThreadContactDetailEvent) {
        this.visitor = uiThreadContactDetailEvent.getVisitorContact();
        setData();
    }

    /**
     * The user's choice in the dialog is passed as the LinkedIn flag to toggleContactCall, so the
     * remote toggle runs only from the dialog's callback.
     */
    private void handleLinkedinHandshake() {
        RequestLinkedinRelationDialog dialog = new RequestLinkedinRelationDialog();
        dialog.setContext(this);
        dialog.setCallback(new RequestLinkedinRelationDialog.LinkedInRequestCallback() {
            @Override
            public void onUserSelection(boolean shouldCreateLinkedinRequest) {
                toggleContactCall(shouldCreateLinkedinRequest);
            }
        });

        dialog.show(getFragmentManager(), "Dialog Fragment");
    }

    /**
     * The factory singleton gets this activity as context before the toggle. Exceptions are
     * printed and swallowed, so the local flag already flipped by setFavourite is not rolled back.
     */
    private void toggleContactCall(boolean sendLinkedinFlag) {
        try {
            GetVisitorsHomeFactory.getInstance().setContext(this);
            GetVisitorsHomeFactory.getInstance().toggleContact(visitor.getVisitor(), sendLinkedinFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave hasNotes unchanged, but setData still redraws the screen.
        if (requestCode == NOTES_REQUEST) {
            if (resultCode == ACTION_CREATE_NOTE) {
                visitor.setHasNotes(true);
            }else if (resultCode == ACTION_DELETE_NOTE) {
                visitor.setHasNotes(false);
            }
            setData();
        }
    }

    @Override
    protected String getKPIScreenAction() {
        // Screen action string reported for this screen through the NetworkConnectionAwareActivity
        // hook.
        return getString(R.string.nwk_att_detail);
    }

    @Override
    protected String getKPIScreenLabel() {
        // This screen reports an empty label.
        return "";
    }
}
