/*
 * Shows the signed-in user's own networking profile from the UserInfo singleton. It also lets the
 * user toggle which event days they attend, expand tag lists, and open the edit, help, web or
 * Twitter views. onCreate loads the event-day list, and each onResume re-reads UserInfo, binds the
 * views in findViewsById, fills them in setData and hooks a scroll listener that fades the header
 * title in and out. The four day tiles share one set of view fields, which a getViewsByIdDayN call
 * fills before each recolouring; toggling a tile edits attendingDays, writes it into UserInfo and
 * persists it to preferences. onPause hands the profile to ProfileRestService, and the
 * onEventMainThread methods react to the save error or response.
 */
package net.norlanex.mwc15.networking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.AttendingDay;
import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.NetworkingListable;
import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.customviews.NetworkingSwitch;
import net.norlanex.mwc15.networking.customviews.PredicateLayoutUnExpanded;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.networking.profilerest.ProfileRestService;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileResponseEvent;
import net.norlanex.mwc15.servicesimplementations.eventDay.implementations.EventDaysHelper;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Implements View.OnClickListener so that one onClick switch serves every tappable view registered
 * in findViewsById.
 */
public class PrivateProfileVisitorActivity extends NetworkConnectionAwareActivity
		implements View.OnClickListener {

	private LinearLayout rootView;
	private UserInfo userInfo;
	private ImageView visitorPhoto;
	private ImageView visitorPhotoLinkedIn;
	private TextView titleHeader;
	private TextView visitorName;
	private TextView visitorJobTitle;
	private TextView visitorCompany;
	private ExpandableTextView visitorBiography;
	private ExpandableTextView visitorDescription;
	private TextView visitorReasonAttending;
	private TextView visitorReasonAttendingTitle;
	private LinearLayout day1Layout,day2Layout,
			day3Layout,day4Layout;
	/**
	 * Whether each day tile is currently shown as attending; onClick reads the flag to choose
	 * between removing and adding that day.
	 */
	private boolean day1Selected, day2Selected,
			day3Selected, day4Selected;
	/**
	 * Attending-day entries read from userInfo in setAttengingDays; onClick adds or removes
	 * entries here and saveAttendingDays writes the list back into userInfo.
	 */
	private ArrayList<VisitorSubEntity> attendingDays;
	/**
	 * Event days in order; a day's index 0 to 3 picks the tile that represents it, and the
	 * getViewsByIdDayN methods read indexes 0 to 3, so the tile code needs at least four entries.
	 */
	ArrayList<AttendingDay> eventDays;

	/**
	 * Current alpha of the header title, moved in steps of 0.1 by changeTitleVisual and reset to 0
	 * near the top of the scroll.
	 */
	private float alphaTitleGone;

	private LayoutInflater layoutInflater;
	private PredicateLayoutUnExpanded visitorArea;
	private PredicateLayoutUnExpanded visitorCompanyMainActivity;
	private PredicateLayoutUnExpanded visitorInterest;
	private PredicateLayoutUnExpanded visitorRole;
	private PredicateLayoutUnExpanded visitorSkills;
	/**
	 * One expand flag per tag list, flipped by taps in onClick and passed to the matching setter.
	 */
	private boolean expandArea, expandCompany, expandRole, expandInterest, expandSkills;

	private TextView addressName;
	private TextView county;
	private TextView country;
	private TextView town;
	private TextView postCode;
	private TextView web;
	private TextView twitter;
	private NetworkingSwitch enabledNetworking;
	private boolean starting = true;
	private FrameLayout editProfileButton;
	private boolean enabledCancel;
	private ToggleNetworkingFragment dialog;
	private Dialog progressFragment;
	private UiUtils uiUtils;
	private ProgressBar visitorProgress;
	private FrameLayout back;
	private ImageView questionButton;
	private Utils utils;

	private LinearLayout responsabilityLayout;
	private LinearLayout companyActivitiesLayout;
	private LinearLayout visitorInterestsLayout;
	private LinearLayout visitorRolesLayout;
	private LinearLayout visitorSkillsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_visitor_private);
		// rootView is used only as the parent for inflating tag rows in addItems, so the rows get
		// its layout params without being attached to it.
		rootView = (LinearLayout) findViewById(R.id.bottom_layout);
		uiUtils = new UiUtils(this);
		utils = new Utils(this);
		// Loaded once per activity instance; getPositionInArray and the getViewsByIdDayN methods
		// index into this list from then on.
		eventDays = EventDaysHelper.getListOfAllEventDays(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userInfo must be set before findViewsById, because toggleNetworkingSwitch inside it
		// reads the networking flag.
		userInfo = UserInfo.getInstance();
		findViewsById();
		final CustomScrollView scroll = (CustomScrollView) findViewById(R.id.private_detail_scroll);
		// The title starts fully hidden on every resume.
		alphaTitleGone = 0.0f;

		scroll.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// Each scroll callback nudges the fade one step; within 2 pixels of the top the
				// title is forced fully transparent and the fade state is reset.
				changeTitleVisual();
				if (y < 2) {
					titleHeader.setAlpha(0.0f);
					alphaTitleGone = 0.0f;
				}
			}
		});
		// setData relies on the view fields bound by findViewsById just above.
		setData();
		GoogleAnalitycsHelper.sendScreen(this,
				getString(R.string.nwk_profile_view), "", this.getClass());
		// Dialogs from the networking switch are allowed only while the activity is resumed;
		// onPause turns them off again.
		enabledNetworking.setEnableDialogs(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		enabledNetworking.setEnableDialogs(false);
		// Each pause asks ProfileRestService to save the user info, so changes made on this
		// screen, such as attending days, are passed on when the user leaves.
		ProfileRestService restService = new ProfileRestService(this);
		restService.saveUserInfo();
	}

	private void setData() {
		UiUtils uiUtils = new UiUtils(this);
		// Loads the photo URL into visitorPhoto with its progress bar, passing thumb_contact as
		// the fallback drawable.
		uiUtils.setImage(userInfo.getPhotoUrl(),
				visitorPhoto, visitorProgress, 2.0f, false,
				R.drawable.thumb_contact);
		// The LinkedIn badge appears only when a non-empty LinkedIn token exists.
		if (userInfo.getTokenLinkedIn() != null
				&& !userInfo.getTokenLinkedIn().equalsIgnoreCase("")) {
			visitorPhotoLinkedIn.setVisibility(View.VISIBLE);
		} else {
			visitorPhotoLinkedIn.setVisibility(View.GONE);
		}
		// Builds the display name from the non-empty parts; for example "Ana" and "Ruiz" give "Ana
		// Ruiz". The same text feeds both the large name and the fading header title.
		String name = "";
		if (userInfo.getFirstNames() != null
				&& !userInfo.getFirstNames().equalsIgnoreCase("")) {
			name = name.concat(userInfo.getFirstNames());
		}
		if (userInfo.getLastNames() != null
				&& !userInfo.getLastNames().equalsIgnoreCase("")) {
			name = name.concat(" ").concat(userInfo.getLastNames());
		}
		uiUtils.setVisibleTextView(visitorName, name);
		uiUtils.setVisibleTextView(titleHeader, name);
		if (userInfo.getJobTitle() != null
				&& !userInfo.getJobTitle().equalsIgnoreCase("")) {
			visitorJobTitle.setText(userInfo.getJobTitle());
			visitorJobTitle.setVisibility(View.VISIBLE);
		} else {
			visitorJobTitle.setVisibility(View.GONE);
		}
		if (userInfo.getCompanyName() != null
				&& !userInfo.getCompanyName().equalsIgnoreCase("")) {
			visitorCompany.setText(userInfo.getCompanyName());
			visitorCompany.setVisibility(View.VISIBLE);
		} else {
			visitorCompany.setVisibility(View.GONE);
		}
		if (userInfo.getBiography() != null
				&& !userInfo.getBiography().equalsIgnoreCase("")) {
			visitorBiography.setText(userInfo.getBiography());
			visitorBiography.setVisibility(View.VISIBLE);
		} else {
			visitorBiography.setVisibility(View.GONE);
		}
		// The reason-for-attending title is shown or hidden along with the reason text.
		if (userInfo.getReasonForAttending() != null
				&& !userInfo.getReasonForAttending().equalsIgnoreCase("")) {
			visitorReasonAttending.setText(userInfo.getReasonForAttending());
			visitorReasonAttendingTitle.setVisibility(View.VISIBLE);
			visitorReasonAttending.setVisibility(View.VISIBLE);
		} else {
			visitorReasonAttendingTitle.setVisibility(View.GONE);
			visitorReasonAttending.setVisibility(View.GONE);
		}
		uiUtils.setVisibleTextView(addressName, userInfo.getAddress());
		uiUtils.setVisibleTextView(county, userInfo.getCounty());
		uiUtils.setVisibleTextView(town, userInfo.getTown());
		uiUtils.setVisibleTextView(postCode, userInfo.getPostcode());
		uiUtils.setVisibleTextView(country, userInfo.getCountry());
		uiUtils.setVisibleTextView(web, userInfo.getWebsite());
		// If the helper left the view visible, its text is replaced with a fixed label; the click
		// handler opens the real address from userInfo, not the view's text.
		if (web.getVisibility() != View.GONE) {
			web.setText(getResources().getString(R.string.officialwebsite));
		}
		uiUtils.setVisibleTextView(twitter, userInfo.getTwitter());
		if (twitter.getVisibility() != View.GONE) {
			twitter.setText(getResources().getString(R.string.followme));
		}
		// Each list is rebuilt collapsed here.
		setAttengingDays();
		setResponsabilities(false);
		setCompanyActivities(false);
		setNetworkingInterest(false);
		setRoles(false);
		setSkills(false);
	}

	/**
	 * Marks a tile for each stored attending entry: the entry's related id is looked up in
	 * eventDays, and its index picks the tile, which is then coloured as selected. An index above
	 * 3 matches no case and is skipped, and the flags are only ever set to true here.
	 */
	private void setAttengingDays() {
		attendingDays = userInfo.getAttendingDays();
		for (int i=0;i<attendingDays.size();i++) {
			switch (getPositionInArray(attendingDays.get(i).getRelatedId())) {
				case 0:
					day1Selected = true;
					getViewsByIdDay1();
					setColorSelected();
					break;
				case 1:
					day2Selected = true;
					getViewsByIdDay2();
					setColorSelected();
					break;
				case 2:
					day3Selected = true;
					getViewsByIdDay3();
					setColorSelected();
					break;
				case 3:
					day4Selected = true;
					getViewsByIdDay4();
					setColorSelected();
					break;
			}
		}
	}

	/**
	 * Linear search for the event day whose id matches relatedId; returns its index, or 0 when
	 * none matches, so an unmatched id lands on the first tile.
	 */
	private int getPositionInArray(Long relatedId) {
		for (int i = 0; i < eventDays.size(); i++) {
			if (eventDays.get(i).getId() == relatedId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Shared by all four tiles: a getViewsByIdDayN call points these fields at one tile's views,
	 * and setColorSelected or setColorUnselected then recolours whichever tile was loaded last.
	 * Calling a colour method before any loader would hit null fields.
	 */
	ImageView dayImage;
	TextView labelNumDay,labelMonth,labelDay;
	/**
	 * Also tags the tile with the first event day's id, which onClick casts back to Long to add or
	 * remove the matching attending entry. The tag exists only after this runs, and onClick
	 * ensures that by calling it first.
	 */
	private void getViewsByIdDay1() {
		dayImage = (ImageView)findViewById(R.id.image_day1);
		labelNumDay = (TextView)findViewById(R.id.number1_day_attending_label);
		labelMonth = (TextView)findViewById(R.id.name1_month_attending_label);
		labelDay = (TextView)findViewById(R.id.name1_day_attending_label);
		day1Layout.setTag(eventDays.get(0).getId());
	}
	private void getViewsByIdDay2() {
		dayImage = (ImageView)findViewById(R.id.image_day2);
		labelNumDay = (TextView)findViewById(R.id.number2_day_attending_label);
		labelMonth = (TextView)findViewById(R.id.name2_month_attending_label);
		labelDay = (TextView)findViewById(R.id.name2_day_attending_label);
		day2Layout.setTag(eventDays.get(1).getId());
	}
	private void getViewsByIdDay3() {
		dayImage = (ImageView)findViewById(R.id.image_day3);
		labelNumDay = (TextView)findViewById(R.id.number3_day_attending_label);
		labelMonth = (TextView)findViewById(R.id.name3_month_attending_label);
		labelDay = (TextView)findViewById(R.id.name3_day_attending_label);
		day3Layout.setTag(eventDays.get(2).getId());
	}
	private void getViewsByIdDay4() {
		dayImage = (ImageView)findViewById(R.id.image_day4);
		labelNumDay = (TextView)findViewById(R.id.number4_day_attending_label);
		labelMonth = (TextView)findViewById(R.id.name4_month_attending_label);
		labelDay = (TextView)findViewById(R.id.name4_day_attending_label);
		day4Layout.setTag(eventDays.get(3).getId());
	}

	/**
	 * Acts on the currently loaded dayImage and labels; each label gets its own selected colour.
	 */
	private void setColorSelected() {
		dayImage.setBackgroundColor(getResources().getColor(R.color.select_calendar));
		labelNumDay.setTextColor(getResources().getColor(R.color.select_calendar_numday));
		labelMonth.setTextColor(getResources().getColor(R.color.select_calendar_month));
		labelDay.setTextColor(getResources().getColor(R.color.select_calendar_day));
	}

	/**
	 * All three labels share one unselected text colour.
	 */
	private void setColorUnselected() {
		dayImage.setBackgroundColor(getResources().getColor(R.color.unselect_calendar));
		labelNumDay.setTextColor(getResources().getColor(R.color.unselect_calendar_text));
		labelMonth.setTextColor(getResources().getColor(R.color.unselect_calendar_text));
		labelDay.setTextColor(getResources().getColor(R.color.unselect_calendar_text));
	}

	/**
	 * Compares the name's top on screen with the toolbar height: above it the title fades in,
	 * below it the title fades out, one 0.1 step per call. For example, ten scroll callbacks with
	 * the name behind the toolbar take the alpha from 0 to about 1.
	 */
	private void changeTitleVisual() {
		int[] location = new int[] { 0, 0 };
		visitorName.getLocationOnScreen(location);
		if (location[1] < Math.round(getResources().getDimension(
				R.dimen.toolbar_height))) {
			if (alphaTitleGone < 1) {
				alphaTitleGone += 0.1f;
				titleHeader.setAlpha(alphaTitleGone);
			}

		} else {
			if (alphaTitleGone > 0) {
				alphaTitleGone -= 0.1f;
				titleHeader.setAlpha(alphaTitleGone);
			}
		}
	}

	/**
	 * Binds every view and registers this activity as the click listener; it runs on each resume,
	 * so the fields and listeners are set again each time.
	 */
	private void findViewsById() {
		View header = findViewById(R.id.header_detail_networking);
		back = (FrameLayout) header.findViewById(R.id.back_container);
		back.setOnClickListener(this);
		titleHeader = (TextView) header
				.findViewById(R.id.public_profile_detail_header_title_gone);
		editProfileButton = (FrameLayout) header
				.findViewById(R.id.header_bar_edit_profile_button);
		editProfileButton.setOnClickListener(this);
		visitorPhoto = (ImageView) findViewById(R.id.private_profile_header_image_view);
		visitorPhotoLinkedIn = (ImageView) findViewById(R.id.private_profile_linkedin_header_image_view);
		visitorProgress = (ProgressBar) findViewById(R.id.visitor_private_photo_progress);
		visitorName = (TextView) findViewById(R.id.visitor_private_detail_name_layout);
		visitorJobTitle = (TextView) findViewById(R.id.visitor_private_detail_job_title_one_line_layout);
		visitorCompany = (TextView) findViewById(R.id.visitor_private_detail_job_title_two_line_layout);
		visitorBiography = (ExpandableTextView) findViewById(R.id.expandable_description_layout_private);
		visitorReasonAttending = (TextView) findViewById(R.id.profile_private_reason_for_attending_data);
		visitorReasonAttendingTitle = (TextView) findViewById(R.id.profile_reason_for_attending_title);
		day1Layout = (LinearLayout)findViewById(R.id.day1_onclick_layout);
		day1Layout.setOnClickListener(this);
		day2Layout = (LinearLayout)findViewById(R.id.day2_onclick_layout);
		day2Layout.setOnClickListener(this);
		day3Layout = (LinearLayout)findViewById(R.id.day3_onclick_layout);
		day3Layout.setOnClickListener(this);
		day4Layout = (LinearLayout)findViewById(R.id.day4_onclick_layout);
		day4Layout.setOnClickListener(this);

		visitorArea = (PredicateLayoutUnExpanded) findViewById(R.id.list_responsability_item_predicate_layout_container_profile_private);
		responsabilityLayout = (LinearLayout) findViewById(R.id.layout_responsability_private);
		visitorArea.setOnClickListener(this);
		visitorCompanyMainActivity = (PredicateLayoutUnExpanded) findViewById(R.id.list_company_main_activity_item_predicate_layout_profile_private);
		companyActivitiesLayout = (LinearLayout) findViewById(R.id.layout_company_main_activity_private);
		visitorCompanyMainActivity.setOnClickListener(this);

		visitorInterest = (PredicateLayoutUnExpanded) findViewById(R.id.list_interest_item_predicate_layout_profile_private);
		visitorInterestsLayout = (LinearLayout) findViewById(R.id.layout_networking_interests_private);
		visitorInterest.setOnClickListener(this);
		visitorRole = (PredicateLayoutUnExpanded) findViewById(R.id.list_role_item_predicate_layout_profile_private);
		visitorRolesLayout = (LinearLayout) findViewById(R.id.layout_role_private);
		visitorRole.setOnClickListener(this);
		visitorSkills = (PredicateLayoutUnExpanded) findViewById(R.id.list_skills_item_predicate_layout_profile_private);
		visitorSkillsLayout = (LinearLayout) findViewById(R.id.layout_skills_private);
		visitorSkills.setOnClickListener(this);

		addressName = (TextView) findViewById(R.id.visitor_private_detail_address_layout_name);
		county = (TextView) findViewById(R.id.visitor_private_detail_address_layout_county);
		country = (TextView) findViewById(R.id.visitor_private_detail_address_layout_layout_country);
		town = (TextView) findViewById(R.id.visitor_private_detail_address_layout_town);
		postCode = (TextView) findViewById(R.id.visitor_private_detail_address_layout_post_code);
		web = (TextView) findViewById(R.id.visitor_private_detail_contact_layout_web);
		twitter = (TextView) findViewById(R.id.visitor_private_detail_contact_layout_twitter);
		twitter.setOnClickListener(this);
		web.setOnClickListener(this);
		enabledNetworking = (NetworkingSwitch) findViewById(R.id.networking_enabled_iv);
		questionButton = (ImageView) findViewById(R.id.profile_question_mark);
		questionButton.setOnClickListener(this);
		// Syncs the switch with the stored networking flag once the switch is bound.
		toggleNetworkingSwitch();
	}

	private void toggleNetworkingSwitch() {
		// starting becomes false only when networking is off.
		if (userInfo.isNetworkingEnabled()) {
			enabledNetworking.setChecked(true);
		} else {
			enabledNetworking.setChecked(false);
			starting = false;
		}
	}

	/**
	 * Shows the area-of-responsibility block only if its list has items, then refills its
	 * container; the four setters below follow the same pattern for their own list and layout.
	 */
	private void setResponsabilities(boolean expand) {
		ArrayList<Interest> items = UserInfo.getInstance()
				.getAreaOfResponsabilityList();
		if (items.size() == 0) {
			responsabilityLayout.setVisibility(View.GONE);
		} else {
			responsabilityLayout.setVisibility(View.VISIBLE);
			addItems(expand, visitorArea, items);
		}
	}

	private void setSkills(boolean expand) {
		List<Skills> items = UserInfo.getInstance().getSkills();
		if (items.size() == 0) {
			visitorSkillsLayout.setVisibility(View.GONE);
		} else {
			visitorSkillsLayout.setVisibility(View.VISIBLE);
			addItems(expand, visitorSkills, items);
		}
	}

	private void setRoles(boolean expand) {
		List<VisitorRole> items = UserInfo.getInstance().getRoles();
		if (items.size() == 0) {
			visitorRolesLayout.setVisibility(View.GONE);
		} else {
			visitorRolesLayout.setVisibility(View.VISIBLE);
			addItems(expand, visitorRole, items);
		}
	}

	private void setNetworkingInterest(boolean expand) {
		ArrayList<Interest> items = UserInfo.getInstance()
				.getNeworkingInterests();
		if (items.size() == 0) {
			visitorInterestsLayout.setVisibility(View.GONE);
		} else {
			visitorInterestsLayout.setVisibility(View.VISIBLE);
			addItems(expand, visitorInterest, items);
		}
	}

	private void setCompanyActivities(boolean expand) {
		ArrayList<Interest> items = UserInfo.getInstance()
				.getCompanyMainActivityList();
		if (items.size() == 0) {
			companyActivitiesLayout.setVisibility(View.GONE);
		} else {
			companyActivitiesLayout.setVisibility(View.VISIBLE);
			addItems(expand, visitorCompanyMainActivity, items);
		}
	}

	/**
	 * Clears the container, then inflates one items_profile_skins_layout row per item showing its
	 * name, so calling it again on a toggle replaces the rows instead of duplicating them. The
	 * expand flag goes to the container before the rows are added, and requestLayout asks for a
	 * new layout afterwards. Any NetworkingListable list is accepted because only getName is read.
	 */
	private void addItems(boolean expand,
			PredicateLayoutUnExpanded container,
			List<? extends NetworkingListable> items) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container.setExpand(expand);
		container.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View itemView = layoutInflater.inflate(
					R.layout.items_profile_skins_layout, rootView, false);
			TextView textSkill = (TextView) itemView
					.findViewById(R.id.text_skills_text);
			textSkill.setText(items.get(i).getName());
			container.addView(itemView);
		}
		container.requestLayout();
	}

	@Override
	protected String getKPIScreenLabel() {
		return "";
	}

	@Override
	protected String getKPIScreenAction() {
		return "";
	}

	@Override
	public void onClick(View v) {
		// One dispatcher keyed by view id; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.header_bar_edit_profile_button:
			Intent intent = new Intent(this, EditProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.back_container:
			finish();
			break;
		case R.id.visitor_private_detail_contact_layout_twitter:
			// A handle starting with @ becomes a profile path, so "@expo" becomes
			// "twitter.com/expo". The empty check comes first because substring(0, 1) would throw
			// on an empty string, and any other value goes to viewWeb unchanged.
			String twitter = userInfo.getTwitter();
			if(!twitter.equalsIgnoreCase("") && twitter.substring(0, 1).equals("@")){
				twitter = twitter.replace("@", "twitter.com/");
			}
			utils.viewWeb(twitter);
			break;
		case R.id.visitor_private_detail_contact_layout_web:
			utils.viewWeb(userInfo.getWebsite());
			break;
		// Each list keeps its own expand flag, so a tap flips only that list's state.
		case R.id.list_responsability_item_predicate_layout_container_profile_private:
			if (expandArea) {
				expandArea = false;
				setResponsabilities(expandArea);
			} else {
				expandArea = true;
				setResponsabilities(expandArea);
			}
			break;
		case R.id.list_company_main_activity_item_predicate_layout_profile_private:
			if (expandCompany) {
				expandCompany = false;
				setCompanyActivities(expandCompany);
			} else {
				expandCompany = true;
				setCompanyActivities(expandCompany);
			}
			break;
		case R.id.list_role_item_predicate_layout_profile_private:
			if (expandRole) {
				expandRole = false;
				setRoles(expandRole);
			} else {
				expandRole = true;
				setRoles(expandRole);
			}
			break;
		case R.id.list_interest_item_predicate_layout_profile_private:
			if (expandInterest) {
				expandInterest = false;
				setNetworkingInterest(expandInterest);
			} else {
				expandInterest = true;
				setNetworkingInterest(expandInterest);
			}
			break;
		case R.id.list_skills_item_predicate_layout_profile_private:
			if (expandSkills) {
				expandSkills = false;
				setSkills(expandSkills);
			} else {
				expandSkills = true;
				setSkills(expandSkills);
			}
			break;
		// Loads this tile's views and tag first, then flips the colour, the flag and the list
		// entry together and persists at once; days 2 to 4 repeat this with their own views and
		// flags.
		case R.id.day1_onclick_layout:
			getViewsByIdDay1();
			if(day1Selected) {
				setColorUnselected();
				day1Selected = false;
				removeAttendingDay((Long)day1Layout.getTag());
			} else {
				setColorSelected();
				day1Selected = true;
				attendingDays.add(addAttendingDay((Long)day1Layout.getTag()));
			}
			saveAttendingDays();
			break;
		case R.id.day2_onclick_layout:
			getViewsByIdDay2();
			if(day2Selected) {
				setColorUnselected();
				day2Selected = false;
				removeAttendingDay((Long)day2Layout.getTag());
			} else {
				setColorSelected();
				day2Selected = true;
				attendingDays.add(addAttendingDay((Long)day2Layout.getTag()));
			}
			saveAttendingDays();
			break;
		case R.id.day3_onclick_layout:
			getViewsByIdDay3();
			if(day3Selected) {
				setColorUnselected();
				day3Selected = false;
				removeAttendingDay((Long)day3Layout.getTag());
			} else {
				setColorSelected();
				day3Selected = true;
				attendingDays.add(addAttendingDay((Long)day3Layout.getTag()));
			}
			saveAttendingDays();
			break;
		case R.id.day4_onclick_layout:
			getViewsByIdDay4();
			if(day4Selected) {
				setColorUnselected();
				day4Selected = false;
				removeAttendingDay((Long)day4Layout.getTag());
			} else {
				setColorSelected();
				day4Selected = true;
				attendingDays.add(addAttendingDay((Long)day4Layout.getTag()));
			}
			saveAttendingDays();
			break;
		// The switch id is matched here but triggers no action.
		case R.id.networking_enabled_iv:
			break;
		case R.id.profile_question_mark:
			startActivity(new Intent(this, NetworkingHelpActivity.class));
			break;
		}

	}

	/**
	 * Builds a new attending entry for the given event-day id, with sequence number 0, the user's
	 * event and owner ids, and the current time in milliseconds as the modified date.
	 */
	private VisitorSubEntity addAttendingDay(Long relatedId) {
		Long currentTimestamp = new Date().getTime();
		VisitorSubEntity subEntity = new VisitorSubEntity();
		subEntity.setSeqNo(0L);
		subEntity.setBonaEventId(new Long(userInfo.getBonaEventId()));
		subEntity.setOwnerId(userInfo.getId());
		subEntity.setRelatedId(relatedId);
		subEntity.setModifiedDate(currentTimestamp);
		return subEntity;
	}

	/**
	 * Walks the list with an explicit Iterator so entries can be removed mid-loop without a
	 * ConcurrentModificationException; every entry with the same related id is removed, so
	 * duplicates are cleared too.
	 */
	private void removeAttendingDay(Long relatedId) {
		Iterator<VisitorSubEntity> it = attendingDays.iterator();
		while(it.hasNext()){
			VisitorSubEntity subEntity = it.next();
			if(relatedId.equals(subEntity.getRelatedId())){
				it.remove();
			}
		}

	}

	/**
	 * Writes the list into userInfo and persists it to preferences JSON on every tile tap; the
	 * REST save is left to onPause.
	 */
	private void saveAttendingDays() {
		userInfo.setAttendingDays(attendingDays);
		userInfo.persistInPreferencesJson(this);
	}

	public void onEvent() {
	}

	/**
	 * Runs on the main thread when a profile save fails: closes the networking dialog if one
	 * exists and shows an error toast.
	 */
	public void onEventMainThread(
			UIThreadSaveUserProfileErrorEvent uiThreadSaveUserProfileErrorEvent) {
		if (dialog != null)
			dialog.dismiss();
		Toast.makeText(this, getString(R.string.error_uploading_profile),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * On a successful save response, closes the progress dialog only if it exists and is showing;
	 * an unsuccessful response gets no action here.
	 */
	public void onEventMainThread(
			UIThreadSaveUserProfileResponseEvent uIThreadSaveUserProfileResponseEvent) {
		if (uIThreadSaveUserProfileResponseEvent.getResponse().isSuccess()) {
			if (progressFragment != null && progressFragment.isShowing())
				progressFragment.dismiss();

		}
	}
}
