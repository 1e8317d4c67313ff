/*
 * Hosts a three-tab badge screen in a view pager: 0 is my badge, 1 is final confirmation and 2 is
 * my registration. A single toolbar icon changes meaning with the tab. onCreate sends logged-out
 * users to login, enables tabs by payment status and picks the starting tab. It then lets a launch
 * URI override that tab and, when online with stored credentials, starts a login whose result
 * comes back through onEventMainThread. Pager moves and tab styling run through changeTab and
 * onPageSelected. Clicks and login results reach the fragments only as EventBus posts.
 */
package net.norlanex.mwc15.badge.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.Timer;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.adapter.MyBadgeTabsAdapter;
import net.norlanex.mwc15.badge.events.BackgroundBadgeFragmentNfcEvent;
import net.norlanex.mwc15.badge.events.UIThreadInfoButtonClickEvent;
import net.norlanex.mwc15.badge.events.UIThreadQrButtonClickEvent;
import net.norlanex.mwc15.badge.events.UIThreadRefreshButtonClickEvent;
import net.norlanex.mwc15.badge.fragments.MyBadgeFragment;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.fragmentdialogutils.NotConnectionDialog;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadProfileBroadcastEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restservices.BadgeRestService;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class BadgeActivity extends MenuManagerEvent implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private CustomImageButton icon;
	private ProgressBar progress;
	private FrameLayout sideMenu;
	private View tabMyBadge, tabMyReg,tabFinalConf;
	private ViewPager viewPager;
	private MyBadgeTabsAdapter adapter;
	private RelativeLayout toolBar;
	private TextView pageTitle;
	/**
	 * True while the final-confirmation tab shows its info view, so the icon offers QR. False
	 * while the QR view shows, so the icon offers info. Flipped only by icon clicks on that tab.
	 */
	private boolean info = false;
	private UserInfo userInfo;
	private BadgeRestService restService;
	private Timer timer;

	public void setTitle(String title) {
		pageTitle.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfo.getInstance(this);
		if (!userInfo.isLogged()) {
			Intent intent = new Intent(BadgeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		setMenu(R.layout.activity_badge);

		viewPager = (ViewPager) findViewById(R.id.badge_pager);
		viewPager.setOnPageChangeListener(this);
		adapter = new MyBadgeTabsAdapter(getSupportFragmentManager());
		pageTitle = (TextView) findViewById(R.id.badge_title);
		viewPager.setAdapter(adapter);
		// Keeps one page on each side alive. From the middle tab, all three fragments stay
		// created.
		viewPager.setOffscreenPageLimit(1);

		tabMyBadge = findViewById(R.id.badge_tab_myBadge);
		tabMyBadge.setOnClickListener(this);

		tabFinalConf = findViewById(R.id.badge_tab_finalConf);
		tabFinalConf.setOnClickListener(this);

		tabMyReg = findViewById(R.id.badge_tab_myReg);
		tabMyReg.setOnClickListener(this);

		//tool bar
		toolBar = (RelativeLayout) findViewById(R.id.badge_toolbar);
		sideMenu = (FrameLayout) toolBar.findViewById(R.id.toogleMenu_container);
		sideMenu.setOnClickListener(this);

		icon = (CustomImageButton) toolBar.findViewById(R.id.icon);
		icon.setOnClickListener(this);

		progress = (ProgressBar) toolBar.findViewById(R.id.progress);

		// Must run after the tab views are looked up, because it changes their enabled state and
		// listeners.
		initData();
		// Unpaid users start on registration, the only tab initData leaves tappable for them.
		if (!userInfo.userHasPayed()) {
			changeTab(2);
		} else {
			changeTab(0);
		}
		// Runs after the default tab is chosen, so a matching launch URI decides the final tab.
		handleMOCAInitialization();
		restService = new BadgeRestService(this);
		info = false;
		// Only stored login and password start this automatic login. LinkedIn credentials, which
		// the refresh icon accepts, are not checked here.
		if (ConnectionUtils.isOnline(this) && UserInfo.getInstance().getLogin() != null && UserInfo.getInstance().getPassword() != null) {
			login();
		}
	}

	/**
	 * MOCA Initialization... Check URL of MOCA link to go to the correct tab
	 */
	private void handleMOCAInitialization() {
// HANDLE MOCA INITIALIZATION:
		Uri data = this.getIntent().getData();
		if (data != null) {
			String url = data.toString();
			Log.i("BadgeActivity", (url != null ? url : "no url"));

			// Checked in this order, so a URI containing both markers opens tab 1. A URI with
			// neither leaves the current tab as it is.
			if (url.contains("final_confirmation")) {
				changeTab(1);
			} else if (url.contains("my_badge")) {
				changeTab(0);
			}
		}
// END MOCA Initialization
	}

	/**
	 * Swaps the icon for the spinner until onEventMainThread hides the spinner again.
	 */
	private void login() {
		progress.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
		LoginRestService loginRestService = new LoginRestService(this);
		loginRestService.postUserLogin(MyBadgeFragment.createLoginObject(this));
	}

	@Override
	protected String getKPIScreenAction() {
		return null;
	}

	@Override
	protected String getKPIScreenLabel() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * For unpaid users, the badge and final-confirmation tabs lose their click listeners and are
	 * disabled, so only registration can be tapped. For paid users, the listeners set in onCreate
	 * stay in place and the tabs are enabled and activated.
	 */
	private void initData() {
		if (!userInfo.userHasPayed()) {
			tabFinalConf.setEnabled(false);
			tabFinalConf.setOnClickListener(null);
			tabFinalConf.setActivated(false);
			tabFinalConf.setClickable(false);
			tabMyBadge.setEnabled(false);
			tabMyBadge.setOnClickListener(null);
			tabMyBadge.setActivated(false);
			tabMyBadge.setClickable(false);
		} else {
			tabFinalConf.setEnabled(true);
			tabFinalConf.setActivated(true);
			tabMyBadge.setEnabled(true);
			tabMyBadge.setActivated(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.badge_tab_myBadge) {
			changeTab(0);
		} else if (v.getId() == R.id.badge_tab_finalConf) {
			changeTab(1);
		} else if (v.getId() == R.id.badge_tab_myReg) {
			// Registration is only opened when online; offline, a dialog is shown and the tab
			// stays put.
			if (ConnectionUtils.isOnline(this)) {
				changeTab(2);
			} else {
				NotConnectionDialog notConnectionDialog = new NotConnectionDialog(this);
				notConnectionDialog.offlineDialog();
			}

		} else if (v.getId() == R.id.toogleMenu_container) {
			toogleMenu();
		} else if (v.getId() == R.id.icon) {
			// On final confirmation, the icon flips between the QR and info views for fast-track
			// users. For other users, a click only hides it.
			if (viewPager.getCurrentItem() == 1) {
				if (userInfo.isFastTrack()) {
					if (info) {
						icon.setImageResource(R.drawable.info_icon);
						EventBus.getDefault().post(new UIThreadQrButtonClickEvent());
					} else {
						icon.setImageResource(R.drawable.qr_icon_badge);
						EventBus.getDefault().post(new UIThreadInfoButtonClickEvent());
					}
					info = !info;
				} else {
					icon.setVisibility(View.GONE);
				}

			} else if (viewPager.getCurrentItem() == 0) {
				if (ConnectionUtils.isOnline(this)) {
					// && binds tighter than ||, so a refresh needs either both stored login and
					// password, or both LinkedIn token and id. Example: a null password with a
					// LinkedIn token and id still refreshes.
					if (UserInfo.getInstance().getLogin() != null && UserInfo.getInstance().getPassword() != null || UserInfo.getInstance().getTokenLinkedIn() != null && UserInfo.getInstance().getIdLinkedIn() != null) {
						progress.setVisibility(View.VISIBLE);
						icon.setVisibility(View.GONE);
						EventBus.getDefault().post(new UIThreadRefreshButtonClickEvent());
					}
				} else {
					Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
				}
			}

		} else {
			super.onClick(v);
		}
		// Posted after every click, menu clicks included. The flag is true only when the view
		// clicked is the my-badge tab.
		EventBus.getDefault().post(new BackgroundBadgeFragmentNfcEvent(v == tabMyBadge ? true : false));
	}

	/**
	 * position is the tab index, 0 to 2.
	 */
	private void changeTab(int position) {
		// Moving to another page fires onPageSelected, which calls back here for the new tab.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
			return;
		}
		// Only reached when the pager already shows this position, either from onPageSelected or
		// from a call for the current page.
		viewPager.setCurrentItem(position);
		switch (position) {
			case 0:
				tabMyBadge.setBackgroundResource(R.drawable.badge_tab_background_pressed);
				tabFinalConf.setBackgroundResource(R.drawable.badge_tab_background);
				tabMyReg.setBackgroundResource(R.drawable.badge_tab_background);
				icon.setImageResource(R.drawable.refresh_badge);
				GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_mybadge), "", getClass());
				// Keeps the refresh icon hidden while a login or refresh spinner is showing, so
				// the two never appear together.
				if (progress.getVisibility() != View.VISIBLE) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
				break;
			case 1:
				tabMyBadge.setBackgroundResource(R.drawable.badge_tab_background);
				tabFinalConf.setBackgroundResource(R.drawable.badge_tab_background_pressed);
				tabMyReg.setBackgroundResource(R.drawable.badge_tab_background);
				if (userInfo.isFastTrack()) {
					icon.setVisibility(View.VISIBLE);
					// Analytics records the web screen while the info view is up and the QR screen
					// otherwise, matching the view being shown.
					if (info) {
						icon.setImageResource(R.drawable.qr_icon_badge);
						GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_final_web), "", getClass());
					} else {
						icon.setImageResource(R.drawable.info_icon);
						GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_final_qr), "", getClass());
					}
				} else {
					icon.setVisibility(View.GONE);
				}
				// Leaving tab 0 always hides the spinner, even if a login is still running.
				progress.setVisibility(View.GONE);
				break;
			case 2:
				tabMyBadge.setBackgroundResource(R.drawable.badge_tab_background);
				tabFinalConf.setBackgroundResource(R.drawable.badge_tab_background);
				tabMyReg.setBackgroundResource(R.drawable.badge_tab_background_pressed);
				icon.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_myregistration), "", getClass());
				break;
		}
	}

	/**
	 * Delivered by EventBus on the main thread. It stores the login result, swaps progress back to
	 * the icon on the tabs that show it, then tells listeners the profile changed.
	 */
	public void onEventMainThread(UIThreadLoginResponseEvent uiThreadLoginResponseEvent) {
		Log.d("LOGIN", "login in BadgeActivity");
		LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
		String uuidHeader = uiThreadLoginResponseEvent.getUuidHeader();

		SaveUserInfo saveUserInfo = new SaveUserInfo();
		// Saves the response first, so the attendee update and the broadcast that follow run after
		// the user data is stored.
		saveUserInfo.fillUserInfo(loginResponse, uuidHeader, this);
		progress.setVisibility(View.GONE);
		// && binds tighter than ||: the icon returns on tab 0, or on tab 1 only for fast-track
		// users. On tab 2 it stays hidden.
		if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1 && userInfo.isFastTrack()) {
			icon.setVisibility(View.VISIBLE);
		}
		setAttendee();
		EventBus.getDefault().post(new UIThreadProfileBroadcastEvent());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page titles are set only here, so the title changes only when the pager reports a newly
		// selected page.
		changeTab(position);
		switch (position) {
			case 0:
				setTitle(getString(R.string.badge_tab_my_badge));
				break;
			case 1:
				setTitle(getString(R.string.badge_title_final_confirmation));
				break;
			case 2:
				setTitle(getString(R.string.badge_title_my_reg));
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also finishes unless the launch intent carries a true "login" extra; a missing extra
		// counts as false.
		if (!getIntent().getBooleanExtra("login", false)) {
			finish();
		}
	}
}
