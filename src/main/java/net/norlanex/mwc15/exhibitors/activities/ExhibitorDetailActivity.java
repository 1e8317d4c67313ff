/*
 * Shows the detail screen for one exhibitor, whose id comes from the "idExhibitor" intent extra.
 * Each onResume asks GetExhibitorDetailFactory for the detail. The screen is only filled when a
 * UIThreadExhibitorDetailEvent reaches onEventMainThread: setUI renders the ExhibitorDetail, and a
 * null detail closes the activity. A featured exhibitor gets the header image, products,
 * downloadables and the meeting and message icons; for others these are hidden. A scroll listener
 * fades a toolbar title in and out and shows a fixed copy of the icon bar, and every button in
 * both bars goes to the single onClick, which acts on the view id. Further main-thread events open
 * a product, download a file or open the hall map for a stand.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnClickEventLocationExhibitor;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnclickEventDownloadableDetail;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnclickEventProductDetail;
import net.norlanex.mwc15.exhibitors.views.ExhibitorDetailDownloadForListView;
import net.norlanex.mwc15.exhibitors.views.ExhibitorDetailLocationView;
import net.norlanex.mwc15.exhibitors.views.ExhibitorDetailProductForListView;
import net.norlanex.mwc15.fragmentdialogutils.FeatureConnectionRequiredDialog;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.networking.activities.MeetingRequestActivity;
import net.norlanex.mwc15.networking.activities.MessagingActivity;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorDetailFactory;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorDetailEvent;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDetail;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.activities.WebViewPartnerAppActivity;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * The activity is the click listener for the back button, the social buttons, the contact rows and
 * both copies of the icon bar, so every click goes through onClick below.
 */
public class ExhibitorDetailActivity extends BusActivity implements View.OnClickListener {

    private FrameLayout headerLayout;

    /**
     * Null until the first detail event arrives; onClick checks for that case, and every other use
     * assumes the detail is already loaded.
     */
    private ExhibitorDetail exhibitor;
    private LinearLayout downloadablesLayout;
    private LinearLayout productsLayout;

    // Views
    private ImageView btnFace;
    private ImageButton btnTwitter;
    private ImageButton btnLinkedin;
    private ImageButton btnRss;
    private LinearLayout icons_tool_bar_scroll_in;
    private LinearLayout icons_tool_bar_scroll_out;
    private TextView contactName;
    private TextView contactAddress1;
    private TextView contactAddress2County;
    private TextView contactAddress2AddressTown;
    private TextView contactAddress2AddressPostCode;
    private TextView contactAddressCountry;
    private TextView contactWeb;
    private TextView contactPhone;
    private TextView contactMail;
    private ImageButton iconMeetingOut;
    private ImageButton iconMessageOut;
    private ImageButton iconNotesOut;
    private ImageButton iconFavOut;
    private ImageButton iconShareOut;
    private ImageView headerImageFeature;
    private ImageView footerScroll;
    private ImageView footerFix;
    private ImageButton iconMeetingIn;
    private ImageButton iconMessageIn;
    private ImageButton iconNotesIn;
    private ImageButton iconFavIn;
    private ImageButton iconShareIn;
    private TextView exhibitorNameLayout;
    private ExpandableTextView exhibitorDescription;
    private LinearLayout productsLayoutTop;
    private LinearLayout downloadablesLayoutTop;
    private ImageView logoExhibitor;
    private LinearLayout scrollLinearlayout;
    private RelativeLayout searchToolBar;
    private FrameLayout backButton;
    private TextView titleHeader;
    /**
     * Current alpha of the toolbar title, kept in about 0..1. changeTitleVisual raises and lowers
     * it, and the scroll listener sets it back to 0 near the top.
     */
    private float alphaTitleGone;
    private LinearLayout locationsLayout;
    private ProgressBar iconProgress;
    private LinearLayout exhibitorSocialLayout;
    private UiUtils uiUtils;
    private Utils utils;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_detail);
        // The helpers are built before any createViews call, so every method after onCreate can
        // use them.
        uiUtils = new UiUtils(this);
        utils = new Utils(this);
        userInfo = UserInfo.getInstance();

        createViewsToolBarTop();

        createViewsHeader();

        productsLayout = (LinearLayout) findViewById(R.id.exhibitor_detail_products_layout);
        productsLayoutTop = (LinearLayout) findViewById(R.id.exhibitor_detail_products_layout_top);
        downloadablesLayout = (LinearLayout) findViewById(R.id.exhibitor_detail_downloadables_layout);
        downloadablesLayoutTop = (LinearLayout) findViewById(R.id.exhibitor_detail_downloadables_layout_top);

        scrollLinearlayout = (LinearLayout) findViewById(R.id.scroll_linear_layout);

        createViewsIconsToolBarIn();

        createViewsIconsToolBarOut();

        locationsLayout = (LinearLayout) findViewById(R.id.exhibitor_detail_locations_layout);

        createViewsContact();

        createViewsBtnSocial();

        setOnClicksSocialButtons();

        setOnClicksToolBarOut();

        setOnClicksToolBarIn();

        setonClicksContactLayouts();

        // Create Scroll Listener
        CustomScrollView scroll = (CustomScrollView) findViewById(R.id.exhibitor_detail_scroll);
        // The title starts fully hidden; changeTitleVisual only fades it in once the name has
        // scrolled under the toolbar.
        alphaTitleGone = 0;
        scroll.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                changeTitleVisual();
                changeIconsBarVisual();
                // This check runs after changeTitleVisual, so near the very top (y 0 or 1) the
                // title is hidden even if the fade step just raised it.
                if (y < 2) {
                    titleHeader.setAlpha(0.0f);
                    alphaTitleGone = 0f;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first launch, so the screen is fetched and redrawn
        // after returning from notes, messaging and other screens. A missing extra is sent as -1.
        getDataExhibitorDetail(this, getIntent().getLongExtra("idExhibitor", -1));
    }

	   /*
     * UI Logic for scroll change.
	     */

    // Show title at top when scrolled
    @SuppressWarnings("deprecation")
    private void changeTitleVisual() {
        // location[1] becomes the on-screen y of the exhibitor name. Once it is above the toolbar
        // height, each scroll callback adds 0.2 to the title alpha, so about five callbacks reach
        // full opacity. Below that line each callback subtracts 0.1, so fading out takes about ten
        // callbacks.
        int[] location = { 0, 0 };
        exhibitorNameLayout.getLocationOnScreen(location);
        if (location[1] < Math.round(getResources().getDimension(R.dimen.toolbar_height))) {
            if (alphaTitleGone < 1) {
                alphaTitleGone = alphaTitleGone + 0.2f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        } else {
            if (alphaTitleGone > 0) {
                alphaTitleGone = alphaTitleGone - 0.1f;
                titleHeader.setAlpha(alphaTitleGone);

            }
        }
    }

    @SuppressWarnings("deprecation")
    private void changeIconsBarVisual() {
        // Compares the on-screen y of the in-content icon bar with uiUtils.getRelativeTop of the
        // fixed bar. While the in-content bar is higher, the fixed copy is shown; otherwise it is
        // GONE.
        int[] location = { 0, 0 };
        icons_tool_bar_scroll_in.getLocationOnScreen(location);
        if (location[1] < uiUtils.getRelativeTop(icons_tool_bar_scroll_out)) {
            icons_tool_bar_scroll_out.setVisibility(View.VISIBLE);
        } else {
            icons_tool_bar_scroll_out.setVisibility(View.GONE);
        }
    }

    /**
     * setContext comes before the request so the factory uses this activity. Nothing is returned
     * here; exhibitor is only filled when the detail event arrives. Any exception is printed, and
     * the screen then stays as it is.
     */
    private static void getDataExhibitorDetail(Context context, long idExhibitor) {
        try {
            GetExhibitorDetailFactory.getInstance().setContext(context);
            GetExhibitorDetailFactory.getInstance().getExhibitorDetail(idExhibitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Featured exhibitors get the icon in both the logo and the header image, sharing one progress
     * bar. The product and downloadable sections are rebuilt when their lists are non-empty and
     * hidden otherwise. Non-featured exhibitors keep the placeholder logo and lose the header,
     * meeting, message and social views. Locations, texts and the bottom layout colours are set in
     * both cases.
     */
    private void setUI() {
        if (exhibitor.isFeature()) {
            uiUtils.setImage(exhibitor.getUrlCompanyIcon(), logoExhibitor, iconProgress, 0, false,R.drawable.thumb_exhibitor);
            uiUtils.setImage(exhibitor.getUrlCompanyIcon(), headerImageFeature, iconProgress, 2, false,R.drawable.thumb_exhibitor);
            removeChildViews(productsLayout);
            // getProducts and getDownloadables are dereferenced directly here, unlike getLocations
            // in setLocations, which is checked for null.
            if(exhibitor.getProducts().size() > 0) {
            	addProducts();
            } else {
            	productsLayout.setVisibility(View.GONE);
            	productsLayoutTop.setVisibility(View.GONE);
            }
            removeChildViews(downloadablesLayout);
            if(exhibitor.getDownloadables().size() > 0) {
            	addDownloadables();
            } else {
            	downloadablesLayout.setVisibility(View.GONE);
            	downloadablesLayoutTop.setVisibility(View.GONE);
            }
        } else {
            logoExhibitor.setImageResource(R.drawable.thumb_exhibitor);
            setNoHeaderViewsVisibilityGone();
            productsLayoutTop.setVisibility(View.GONE);
            downloadablesLayoutTop.setVisibility(View.GONE);
        }
        setLocations(exhibitor);
        setData();
        uiUtils.changeColorBackgroundChildLinearLayout((LinearLayout) findViewById(R.id.bottom_layout));
    }
    
    private void removeChildViews(LinearLayout layout) {
		if(layout != null && layout.getChildCount() > 0) {
			for (int i = 1; i < layout.getChildCount(); i++) {
				layout.removeView(layout.getChildAt(i));
			}
		}
    }

    /**
     * Fills the name (body and toolbar title), the description and the address and contact fields.
     * It also sets the social buttons and the favourite and notes icons on both icon bars.
     */
    private void setData() {
        uiUtils.setVisibleTextView(exhibitorNameLayout, exhibitor.getExhibitorName());
        uiUtils.setVisibleTextView(titleHeader, exhibitor.getExhibitorName());
        // An empty description is replaced by a localized placeholder text so the expandable view
        // is never blank.
        if (exhibitor.getFullDescription().equalsIgnoreCase(""))
            exhibitorDescription.setText(getString(R.string.exhibitors_exhibitor_detail_description_empty));
        else
            exhibitorDescription.setText(exhibitor.getFullDescription());
        uiUtils.setVisibleTextView(contactName, exhibitor.getExhibitorName());
        uiUtils.setVisibleTextView(contactAddress1, exhibitor.getAddressAddress1());
        uiUtils.setVisibleTextView(contactAddress2County, exhibitor.getAddressCounty());
        uiUtils.setVisibleTextView(contactAddress2AddressTown, exhibitor.getAddressTown());
        uiUtils.setVisibleTextView(contactAddress2AddressPostCode, exhibitor.getAddressPostcode());
        uiUtils.setVisibleTextView(contactAddressCountry, exhibitor.getAddressCountry());
        uiUtils.setVisibleView(contactWeb, exhibitor.getContactWww());
        uiUtils.setVisibleView(contactPhone, exhibitor.getContactTelephone());
        uiUtils.setVisibleView(contactMail, exhibitor.getContactEmail());
        uiUtils.setVisibleView(btnFace, exhibitor.getContactFacebook());
        uiUtils.setVisibleView(btnTwitter, exhibitor.getContactTwitter());
        uiUtils.setVisibleView(btnLinkedin, exhibitor.getContactLinkedIn());
        uiUtils.setVisibleView(btnRss, exhibitor.getContactBlog());
        // Reads the visibility that the four setVisibleView calls above leave. When all four
        // social buttons are GONE, the whole social row is hidden. Nothing in this method makes
        // the row visible again.
        if (btnFace.getVisibility() == View.GONE && btnTwitter.getVisibility() == View.GONE
                && btnLinkedin.getVisibility() == View.GONE && btnRss.getVisibility() == View.GONE) {
            exhibitorSocialLayout.setVisibility(View.GONE);
        }
        // Both copies of each icon are set so the in-content bar and the fixed bar always match.
        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
        setNotesIcon(iconNotesIn);
        setNotesIcon(iconNotesOut);
    }

    private void addProducts() {
    	// Clears the layout first, so repeated setUI calls on each resume do not stack duplicate
    	// rows.
    	productsLayout.removeAllViews();
        for (ExhibitorProduct product : exhibitor.getProducts()) {
            // The boolean marks the row treated as last. An item counts as last when its
            // lastIndexOf equals size - 1, so an entry that equals the final element is flagged as
            // last too.
            if (exhibitor.getProducts().lastIndexOf(product) == exhibitor.getProducts().size() - 1)
                productsLayout.addView(new ExhibitorDetailProductForListView(this, product, true));
            else
                productsLayout.addView(new ExhibitorDetailProductForListView(this, product, false));
        }
    }

    private void addDownloadables() {
    	downloadablesLayout.removeAllViews();
        for (ExhibitorDownloadable downloadable : exhibitor.getDownloadables()) {
            // Same last-row rule as the product list: an item is last when its lastIndexOf is the
            // final index.
            if (exhibitor.getDownloadables().lastIndexOf(downloadable) == exhibitor.getDownloadables().size() - 1)
                downloadablesLayout.addView(new ExhibitorDetailDownloadForListView(this, downloadable,
                        true));
            else
                downloadablesLayout.addView(new ExhibitorDetailDownloadForListView(this, downloadable,
                        false));
        }
    }

    /**
     * The parameter shadows the field, and the click listener below captures this parameter. Each
     * call also installs a fresh listener. If getLocations returns null, no rows are added and the
     * partner-app row keeps its previous visibility and listener.
     */
    private void setLocations(final ExhibitorDetail exhibitor) {
    	locationsLayout.removeAllViews();
        if (exhibitor.getLocations() != null) {
            for (ExhibitorLocation situation : exhibitor.getLocations()) {
                // Like the product list, the final location gets true so its view can be drawn as
                // the last row.
                if (exhibitor.getLocations().lastIndexOf(situation) == exhibitor.getLocations().size() - 1)
                    locationsLayout.addView(new ExhibitorDetailLocationView(this, situation, true));
                else
                    locationsLayout.addView(new ExhibitorDetailLocationView(this, situation, false));
            }
            
            LinearLayout partnerAppLayout = (LinearLayout) findViewById(R.id.partner_app_layout);
            TextView namePartnerApp = (TextView) findViewById(R.id.exhibitor_detail_partner_app_name_layout_text);
            if (exhibitor.isPartnerApp()) {
            	namePartnerApp.setText(exhibitor.getExhibitorName());
            	partnerAppLayout.setVisibility(View.VISIBLE);
            } else {
            	partnerAppLayout.setVisibility(View.GONE);
            }
            partnerAppLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty partner URL makes the click do nothing.
					if(exhibitor.getPartnerAppUrl() != null
							&& !exhibitor.getPartnerAppUrl().equalsIgnoreCase("")) {
						// When online, it opens the partner web view with the URL as the "url"
						// extra, then records this exhibitor's id in UserInfo and persists it.
						// When offline, it shows the connection-required dialog instead.
						if (ConnectionUtils.isOnline(getBaseContext())) {
							startActivity(new Intent(getBaseContext(), WebViewPartnerAppActivity.class)
										.putExtra("url", exhibitor.getPartnerAppUrl()));
							userInfo.setPartnerAppTempId(exhibitor.getId());
							userInfo.persistInPreferencesJson(getBaseContext());
						} else {
							FeatureConnectionRequiredDialog dialog = new FeatureConnectionRequiredDialog();
							dialog.setContext(ExhibitorDetailActivity.this);
							dialog.featureConnectionDialog();
						}
					}
				}
			});
        }
    }

    /**
     * Back does the same as the toolbar back button: it just finishes this screen.
     */
    @Override
    public void onBackPressed() {
        returnHomeExhibitors();
    }

    private void returnHomeExhibitors() {
        finish();
    }

    @Override
    public void onClick(View view) {
        String url;
        // Before the detail has loaded, every click except back is ignored, so the branches below
        // can use exhibitor without a null check.
        if (exhibitor == null && view.getId() != R.id.back_container) {
            return;
        }
        if (view.getId() == R.id.exhibitor_detail_btn_facebook) {
            url = exhibitor.getContactFacebook();
            utils.viewWeb(url);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_social),
                    getString(R.string.label_facebook), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_btn_linkedin) {
            url = exhibitor.getContactLinkedIn();
            utils.viewWeb(url);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_social),
                    getString(R.string.label_linkedin), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_btn_twitter) {
            url = exhibitor.getContactTwitter();
            // A handle starting with "@" becomes a profile path, for example "@expo" becomes
            // "twitter.com/expo". Any other value is passed to viewWeb unchanged.
            if (url.substring(0, 1).equals("@")) {
                url = url.replace("@", "twitter.com/");
            }
            utils.viewWeb(url);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_social),
                    getString(R.string.label_twitter), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_btn_rss) {
            url = exhibitor.getContactBlog();
            utils.viewWeb(url);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_social),
                    getString(R.string.label_rss), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.back_container) {
            returnHomeExhibitors();
        } else if (view.getId() == R.id.ic_meeting_detail || view.getId() == R.id.ic_meeting_detail_fade) {
        	// Meeting and message requests need a non-null registration status. Notes and
        	// favourites instead check the state machine's signed state. Users who fail a check
        	// get the login dialog.
        	if (userInfo.getRegStatus() != null) {
				Intent intent = new Intent(this, MeetingRequestActivity.class);
				intent.putExtra("toExhibitorId", exhibitor.getId());
				intent.putExtra("fromVisitorId", UserInfo.getInstance().getId());
				startActivity(intent);
			} else {
				goToLogin();
			}
        } else if (view.getId() == R.id.ic_message_detail || view.getId() == R.id.ic_message_detail_fade) {
        	if (userInfo.getRegStatus() != null) {
        		GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                        getString(R.string.exhibitor_detail_screen) + getString(R.string.action_messaging),
                        getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        		Intent intent = new Intent(this, MessagingActivity.class);
                intent.putExtra("fromVisitorId", UserInfo.getInstance().getId());
                intent.putExtra("toExhibitorId", exhibitor.getId());
                // The exhibitor id is sent twice, as "toExhibitorId" and "otherExhibitorId".
                intent.putExtra("otherExhibitorId", exhibitor.getId());
                startActivity(intent);
			} else {
				goToLogin();
			}
        } else if (view.getId() == R.id.ic_notes_detail || view.getId() == R.id.ic_notes_detail_fade) {
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
				Intent intent = new Intent(this, NotesActivity.class);
				intent.putExtra("entity", "exhibitor");
				intent.putExtra("entityId", exhibitor.getId());
				intent.putExtra("entityName", exhibitor.getExhibitorName());
				// CLEAR_TOP reuses an existing NotesActivity in this task instead of stacking
				// another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				goToLogin();
			}
        } else if (view.getId() == R.id.ic_fav_detail || view.getId() == R.id.ic_fav_detail_fade) {
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
            	toogleIcon();
            } else {
            	goToLogin();
            }
        } else if (view.getId() == R.id.ic_share_detail || view.getId() == R.id.ic_share_detail_fade) {

            // Sharing needs no sign-in. For an exhibitor with id 42, the subject is share_text + "
            // " + name, and the body adds " " + share_url + "42".
            String shareMessage = getString(R.string.exhibitor_share_text).concat(" ")
                    .concat(exhibitor.getExhibitorName());
            String shareUrl = getString(R.string.exhibitor_share_url).concat(
                    Long.toString(exhibitor.getId()));

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage);
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.concat(" ").concat(shareUrl));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_share),
                    getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_contact_layout_phone) {
            // Phone, web and mail rows pass the raw contact string to the Utils helper and then
            // log one analytics event labelled with the channel.
            utils.callPhone(exhibitor.getContactTelephone());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_contact),
                    getString(R.string.label_phone), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_contact_layout_web) {
            utils.viewWeb(exhibitor.getContactWww());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_contact),
                    getString(R.string.label_web), AnalitycsApplication.getInstance(this));
        } else if (view.getId() == R.id.exhibitor_detail_contact_layout_mail) {
            utils.sendMail(exhibitor.getContactEmail());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.exh_detail) + getString(R.string.action_contact),
                    getString(R.string.label_mail), AnalitycsApplication.getInstance(this));
        }
    }
    
    /**
     * Hands NotSignedInDialog an intent for this same screen carrying the current "idExhibitor".
     * It is only reached from onClick after the null check, so exhibitor is set.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, ExhibitorDetailActivity.class);
        intent.putExtra("idExhibitor", exhibitor.getId());
    	NotSignedInDialog notSignedInDialog = new NotSignedInDialog(this, intent);
    	notSignedInDialog.loginDialog();
    }

    /**
     * The local flag and icons flip only after the toggle call returns; when that call throws, the
     * exception is only printed and nothing changes.
     */
    private void toogleIcon() {
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().toggleFavourite(exhibitor.getId());
            setFavourite();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the local favourite flag and both icons without contacting the server. The analytics
     * label records the new state: label_click_off when unfavouriting, label_click_on when
     * favouriting.
     */
    public void setFavourite() {
        String label;
        if (exhibitor.isFavourite()) {
            exhibitor.setFavourite(false);
            label = getString(R.string.label_click_off);
        } else {
            exhibitor.setFavourite(true);
            label = getString(R.string.label_click_on);
        }
        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_exhibitors),
                getString(R.string.exh_detail) + getString(R.string.action_exh_fav_button), label,
                AnalitycsApplication.getInstance(this));
    }

    /**
     * Picks the on or off drawable from the current local flag. Call it after any change to that
     * flag.
     */
    public void setFavouriteIcon(ImageButton iconFav) {
        if (exhibitor.isFavourite()) {
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_on));
        } else {
            
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_off));
        }
    }

    /**
     * The icon shows on or off from exhibitor.isHasNotes().
     */
    public void setNotesIcon(ImageButton iconNotes) {
        if (exhibitor.isHasNotes()) {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_on));
        } else {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_off));
        }
    }

    // Events

    public void onEventMainThread(UIThreadExhibitorDetailEvent uiThreadExhibitorDetailEvent) {
        exhibitor = uiThreadExhibitorDetailEvent.getExhibitorDetail();
        if (exhibitor != null) {
            setUI();
        } else {
            finish();
        }
    }

    /**
     * Product rows only exist after setUI has run, so exhibitor is loaded when this event comes
     * from one of them. Its name goes along as an extra.
     */
    public void onEventMainThread(UIThreadOnclickEventProductDetail event) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("idProduct", event.getIdProduct());
        intent.putExtra("exhibitorName", exhibitor.getExhibitorName());
        startActivity(intent);
    }

    /**
     * Passes the event's URL and display name to Utils.downloadFile.
     */
    public void onEventMainThread(UIThreadOnclickEventDownloadableDetail event) {
        utils.downloadFile(event.getUrl(), event.getName());
    }

    // CreateViews
    private void createViewsBtnSocial() {
        exhibitorSocialLayout = (LinearLayout) findViewById(R.id.exhibitor_detail_social_layout);
        btnFace = (ImageButton) findViewById(R.id.exhibitor_detail_btn_facebook);
        btnTwitter = (ImageButton) findViewById(R.id.exhibitor_detail_btn_twitter);
        btnLinkedin = (ImageButton) findViewById(R.id.exhibitor_detail_btn_linkedin);
        btnRss = (ImageButton) findViewById(R.id.exhibitor_detail_btn_rss);
    }

    private void createViewsContact() {
        contactName = (TextView) findViewById(R.id.exhibitor_detail_address_layout_name);
        contactAddress1 = (TextView) findViewById(R.id.exhibitor_detail_address_layout_address1);
        contactAddress2County = (TextView) findViewById(R.id.exhibitor_detail_address_layout_county);
        contactAddress2AddressTown = (TextView) findViewById(R.id.exhibitor_detail_address_layout_town);
        contactAddress2AddressPostCode = (TextView) findViewById(R.id.exhibitor_detail_address_layout_post_code);
        contactAddressCountry = (TextView) findViewById(R.id.exhibitor_detail_address_layout_layout_country);
        contactWeb = (TextView) findViewById(R.id.exhibitor_detail_contact_layout_web);
        contactPhone = (TextView) findViewById(R.id.exhibitor_detail_contact_layout_phone);
        contactMail = (TextView) findViewById(R.id.exhibitor_detail_contact_layout_mail);
        iconProgress = (ProgressBar) findViewById(R.id.exhibitor_detail_contact_icon_progress);
    }

    private void createViewsIconsToolBarOut() {
        icons_tool_bar_scroll_out = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_out);
        // The fixed icon bar starts hidden; changeIconsBarVisual shows it once the in-content bar
        // scrolls past it.
        icons_tool_bar_scroll_out.setVisibility(View.GONE);
        // The fixed-bar icons are looked up inside their own bar, since they use the "_fade" ids,
        // distinct from the in-content ids.
        iconMeetingOut = (ImageButton) icons_tool_bar_scroll_out
                .findViewById(R.id.ic_meeting_detail_fade);
        iconMessageOut = (ImageButton) icons_tool_bar_scroll_out
                .findViewById(R.id.ic_message_detail_fade);
        iconNotesOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_notes_detail_fade);
        iconFavOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_fav_detail_fade);
        iconShareOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_share_detail_fade);
    }

    private void createViewsIconsToolBarIn() {
        icons_tool_bar_scroll_in = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_in);
        icons_tool_bar_scroll_in.setVisibility(View.VISIBLE);
        iconMeetingIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_meeting_detail);
        iconMessageIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_message_detail);
        iconNotesIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_notes_detail);
        iconFavIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_fav_detail);
        iconShareIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_share_detail);
    }

    private void createViewsHeader() {
        exhibitorNameLayout = (TextView) findViewById(R.id.exhibitor_detail_name_layout);
        exhibitorDescription = (ExpandableTextView) findViewById(R.id.expandable_description_layout);
        headerLayout = (FrameLayout) findViewById(R.id.header_framelayout);
        headerImageFeature = (ImageView) findViewById(R.id.exhibitor_detail_header_logo_view);
        logoExhibitor = (ImageView) findViewById(R.id.icon_company_image);
    }

    /**
     * The back button gets its listener here, earlier than the other buttons, and onClick lets it
     * through even before data loads.
     */
    private void createViewsToolBarTop() {
        searchToolBar = (RelativeLayout) findViewById(R.id.header_detail_exhibitor);
        backButton = (FrameLayout) searchToolBar.findViewById(R.id.back_container);
        backButton.setOnClickListener(this);
        titleHeader = (TextView) searchToolBar.findViewById(R.id.exhibitor_detail_header_title_gone);
    }

    private void setOnClicksSocialButtons() {
        btnFace.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnLinkedin.setOnClickListener(this);
        btnRss.setOnClickListener(this);
    }

    private void setOnClicksToolBarOut() {
        iconMeetingOut.setOnClickListener(this);
        iconMessageOut.setOnClickListener(this);
        iconNotesOut.setOnClickListener(this);
        iconFavOut.setOnClickListener(this);
        iconShareOut.setOnClickListener(this);
    }

    private void setOnClicksToolBarIn() {
        iconMeetingIn.setOnClickListener(this);
        iconMessageIn.setOnClickListener(this);
        iconNotesIn.setOnClickListener(this);
        iconFavIn.setOnClickListener(this);
        iconShareIn.setOnClickListener(this);
    }

    private void setonClicksContactLayouts() {
        contactWeb.setOnClickListener(this);
        contactPhone.setOnClickListener(this);
        contactMail.setOnClickListener(this);
    }

    /**
     * Used only for non-featured exhibitors. It hides the meeting and message icons in both bars
     * plus the header, product, downloadable and social sections. The notes, favourite and share
     * icons stay visible.
     */
    private void setNoHeaderViewsVisibilityGone() {
        iconMeetingOut.setVisibility(View.GONE);
        iconMessageOut.setVisibility(View.GONE);
        iconMeetingIn.setVisibility(View.GONE);
        iconMessageIn.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        productsLayout.setVisibility(View.GONE);
        downloadablesLayout.setVisibility(View.GONE);
        exhibitorSocialLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getKPIScreenAction() {
        return getResources().getString(R.string.exh_detail);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }

	/**
	 * A hall id containing "M8" overwrites the stand id with "hallm8" on the event's situation
	 * object before the map is opened. The map gets the situation text as "hallName" and the stand
	 * id as "hallId", flagged as neither a session nor a point of interest.
	 */
	public void onEventMainThread(UIThreadOnClickEventLocationExhibitor uiThreadOnClickEventLocationExhibitor){
        if (uiThreadOnClickEventLocationExhibitor.getStandSituation().getIdHall().contains("M8")) 
            uiThreadOnClickEventLocationExhibitor.getStandSituation().setIdStand("hallm8");
        Intent intent = new Intent(this, MappingActivity.class);
        // CLEAR_TOP reuses an existing MappingActivity in this task instead of opening a second
        // map.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hallName", uiThreadOnClickEventLocationExhibitor.getStandSituation().getSituation());
        intent.putExtra("hallId", uiThreadOnClickEventLocationExhibitor.getStandSituation().getIdStand());
        intent.putExtra("isSession", false);
        intent.putExtra("param_is_poi", false);
        startActivity(intent);
	}
}
