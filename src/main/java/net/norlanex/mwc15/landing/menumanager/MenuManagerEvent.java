/*
 * Base activity that puts each subclass screen inside a side menu drawer, sends menu taps to the
 * matching screens, lists partner apps received over the event bus, and signs the user out. A
 * subclass calls setMenu with its layout; onResume then asks the exhibitors factory for partner
 * apps, and the answer rebuilds the menu's partner list. Logout is a chain of calls: confirm
 * dialog, logoutProcess, a pending-changes check, and then either a priority sync whose finish or
 * error event completes it, an offline confirm dialog, or an immediate offlineLogout. The flags
 * logoutRequest, done and uploadFailed and the progress dialog are shared across these event
 * handlers and steer which branch runs.
 */
package net.norlanex.mwc15.landing.menumanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.urbanairship.UAirship;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivity;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerListActivity;
import net.norlanex.mwc15.badge.activities.BadgeActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivity;
import net.norlanex.mwc15.fragmentdialogutils.NotConnectionDialog;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;
import net.norlanex.mwc15.moca.MOCAUtils;
import net.norlanex.mwc15.mwlive.MwLiveActivity;
import net.norlanex.mwc15.mwlive.MwcInfoWebViewActivity;
import net.norlanex.mwc15.myevent.activities.LandingMyEventActivity;
import net.norlanex.mwc15.networking.activities.LandingNetworkingActivity;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadPartnerAppListEvent;
import net.norlanex.mwc15.services.exhibitors.objects.PartnerApp;
import net.norlanex.mwc15.services.favNotes.FavNotesFactory;
import net.norlanex.mwc15.services.favNotes.events.UIThreadIsInfoToUpdateEvent;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.syncbona.Utils.SyncActions;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroErrorEvent;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroFinishEvent;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.activities.WebViewPartnerAppActivity;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.customviews.MenuScrollView;
import net.norlanex.mwc15.utils.event.UIThreadLogoutEvent;
import net.norlanex.mwc15.utils.event.UIThreadLogoutFinishedEvent;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.simonvt.menudrawer.MenuDrawer;

public class MenuManagerEvent extends BusActivity implements View.OnClickListener {
    /**
     * Created only in setMenu. Every menu handler reads it, so setMenu must have run before the
     * partner-app answer that onResume requests arrives.
     */
    private MenuDrawer menuDrawer;
    private TextView attendee, myevent, networking,
            landing, exhibitors, agenda, speakers, mapping,
            smartFood, smartTransport, myBadge, mwLive, mwcInfo;
    private FrameLayout menuToggle;
    private LinearLayout scrollViewContent;
    /**
     * logoutRequest is set when logout is confirmed or requested by event. The sync finish and
     * error handlers act only while it is true, and it is cleared when logout completes.
     */
    private boolean goLanding, logoutRequest = false;
    private SharedPreferences preferences;
    private ImageView logout;
    /**
     * Set only on an online first logout attempt, so it can still be null on offline paths. This
     * is why offlineLogout and the sync error handler check it before dismissing.
     */
    private Dialog progressFragment;
    /**
     * When this is null, showNotSignedDialog uses the activity itself as the dialog context.
     */
    private Context context;
    private AlertDialog dialog;
    /**
     * Holds the dialog that asks the user to drop pending changes. It is dismissed in onPause and
     * in offlineLogout.
     */
    private AlertDialog offlineDialog;
    /**
     * Guards the info-check handler so it acts once per logout attempt. Only logoutProcess and the
     * offline dialog's cancel button reset it.
     */
    private boolean done = false;
    /**
     * Copied from logoutProcess's error argument. The info-check handler reads it to avoid
     * starting a second upload after one has failed.
     */
    private boolean uploadFailed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The private "menu" store holds only the "first" flag that setMenu reads.
        preferences = getSharedPreferences("menu", MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drop-changes choice is closed whenever the activity leaves the foreground, so the
        // user must start a new logout attempt to see it again.
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }


    /**
     * Subclasses call this instead of setContentView. The drawer must be attached and its menu
     * layout set before getViews looks up the menu rows. hidePostventViews, setSelectedOption and
     * setAttendee all depend on the fields that getViews fills.
     */
    public void setMenu(int layoutId) {
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY);
        menuDrawer.setContentView(layoutId);
        menuDrawer.setMenuView(R.layout.menu);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The menu width is 85% of the screen width, rounded. For example, a 1080 px wide display
        // gives round(918.0) = 918 px.
        menuDrawer.setMenuSize((int) Math.round(size.x * 0.85));
        getViews();
        hidePostventViews();
        setSelectedOption();
        setAttendee();
        MenuScrollView msv = (MenuScrollView) menuDrawer.getMenuView().findViewById(R.id.scrollView);
        // The overlay drawer is redrawn on each scroll of the menu list so its drawing keeps up
        // with the scrolled content.
        msv.setOnScrollChangedListener(new MenuScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                menuDrawer.invalidate();
            }
        });
        // The key defaults to true, so the drawer peeks once on the very first setMenu. The flag
        // is then stored as false with apply, which writes asynchronously.
        boolean first = preferences.getBoolean("first", true);
        if (first) {
            menuDrawer.peekDrawer();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first", false);
            editor.apply();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Partner apps are requested again on every resume. The result arrives later as a
        // UIThreadPartnerAppListEvent and replaces the list shown in the menu.
        getPartnerApps();
    }

    private void getPartnerApps() {

        // Any exception is printed and swallowed. The menu then keeps whatever partner list it
        // already showed.
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().getPartnerApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home action toggles the drawer, but super is still called and its result is
            // returned.
            case android.R.id.home:
                toogleMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void toogleMenu() {
        menuDrawer.toggleMenu();
    }

    /**
     * Every menu row and the logout icon use this activity as their click listener, so onClick
     * dispatches on the view id.
     */
    private void getViews() {
        attendee = (TextView) menuDrawer.getMenuView().findViewById(R.id.attendee);
        attendee.setOnClickListener(this);
        landing = (TextView) menuDrawer.getMenuView().findViewById(R.id.landing);
        landing.setOnClickListener(this);
        exhibitors = (TextView) menuDrawer.getMenuView().findViewById(R.id.exhibitors);
        exhibitors.setOnClickListener(this);
        agenda = (TextView) menuDrawer.getMenuView().findViewById(R.id.agenda);
        agenda.setOnClickListener(this);
        speakers = (TextView) menuDrawer.getMenuView().findViewById(R.id.speakers);
        speakers.setOnClickListener(this);
        myevent = (TextView) menuDrawer.getMenuView().findViewById(R.id.myevent);
        myevent.setOnClickListener(this);
        networking = (TextView) menuDrawer.getMenuView().findViewById(R.id.networking);
        networking.setOnClickListener(this);
        mapping = (TextView) menuDrawer.getMenuView().findViewById(R.id.mapping);
        mapping.setOnClickListener(this);
        smartFood = (TextView) menuDrawer.getMenuView().findViewById(R.id.smartfood);
        smartFood.setOnClickListener(this);
        smartTransport = (TextView) menuDrawer.getMenuView().findViewById(R.id.smarttransport);
        smartTransport.setOnClickListener(this);
        myBadge = (TextView) menuDrawer.getMenuView().findViewById(R.id.myBadge);
        myBadge.setOnClickListener(this);
        mwLive = (TextView) menuDrawer.getMenuView().findViewById(R.id.mwc_live);
        mwLive.setOnClickListener(this);
        mwcInfo = (TextView) menuDrawer.getMenuView().findViewById(R.id.mwcinfo);
        mwcInfo.setOnClickListener(this);
        logout = (ImageView) menuDrawer.getMenuView().findViewById(R.id.sidemenu_logout);
        logout.setOnClickListener(this);


        // The menu toggle is bound only when the layout has a toolbar; otherwise menuToggle stays null.
        if (menuDrawer.findViewById(R.id.toolbar) != null) {
            menuToggle = (FrameLayout) menuDrawer.findViewById(R.id.toogleMenu_container);
            menuToggle.setOnClickListener(this);
        }


    }

    private void hidePostventViews() {
        // In the post-event state the food and transport rows are hidden. They are never re-shown
        // here.
        if (StateMachine.getInstance().getMWCState(this).equals(States.StateEvent.POST_EVENT)) {
            smartFood.setVisibility(View.GONE);
            smartTransport.setVisibility(View.GONE);
        }
    }


    /**
     * The fully qualified class name, lowercased, is tested by substring, and the first match
     * wins, so package names count too. The order matters: LandingMyEventActivity contains both
     * "landingmyevent" and "landing", and it highlights myevent only because that test comes
     * first.
     */
    private void setSelectedOption() {
        if (getClass().getName().toLowerCase().contains("landingmyevent")) {
            myevent.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("landingnetworking")) {
            networking.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("landing")) {
            landing.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("exhibitors")) {
            exhibitors.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("speakerlistactivity")) {
            speakers.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("agendahomeactivity")) {
            agenda.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("mappingactivity")) {
            mapping.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("smartfood")) {
            smartFood.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("smarttransport")) {
            smartTransport.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("badge")) {
            myBadge.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("mwcinfo")) {
            mwcInfo.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        } else if (getClass().getName().toLowerCase().contains("mwlive")) {
            mwLive.setTextColor(getResources().getColor(R.color.menu_text_color_active));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The attendee row navigates only when nobody is signed in. For a signed-in user no id
        // branch matches, so intent ends up null and the tap does nothing.
        if (v.getId() == R.id.attendee && UserInfo.getInstance().getRegStatus() == null) {
            intent = new Intent(this, LoginActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_signin));

        } else if (v.getId() == R.id.landing) {
            intent = new Intent(this, LandingActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_mwcnow));
        } else if (v.getId() == R.id.exhibitors) {
            intent = new Intent(this, ExhibitorsHomeActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_exhibitors));
        } else if (v.getId() == R.id.agenda) {
            intent = new Intent(this, AgendaHomeActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_agenda));
        } else if (v.getId() == R.id.speakers) {
            intent = new Intent(this, SpeakerListActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_speakers));
        } else if (v.getId() == R.id.myevent) {
            // Screens that need sign-in get the not-signed-in dialog instead, with the target
            // intent passed along so the dialog can use it.
            if (UserInfo.getInstance().getRegStatus() != null) {
                intent = new Intent(this, LandingMyEventActivity.class);
                sendAnalyticsAction(getString(R.string.sidem_myevent));
            } else {
                showNotSignedDialog(new Intent(this, LandingMyEventActivity.class));
                intent = null;
            }
        } else if (v.getId() == R.id.networking) {
            if (UserInfo.getInstance().getRegStatus() != null) {
                // Networking needs both sign-in and a connection. When offline, the shared offline
                // dialog is shown and nothing is started.
                if (ConnectionUtils.isOnline(getBaseContext())) {
                    intent = new Intent(this, LandingNetworkingActivity.class);
                    sendAnalyticsAction(getString(R.string.sidem_networkings));
                } else {
                    NotConnectionDialog dialog = new NotConnectionDialog(this);
                    dialog.offlineDialog();
                    intent = null;
                }
            } else {
                showNotSignedDialog(new Intent(this, LandingNetworkingActivity.class));
                intent = null;
            }
        } else if (v.getId() == R.id.mapping) {
            intent = new Intent(this, MappingActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_mapping));
        } else if (v.getId() == R.id.smarttransport) {
            intent = new Intent(this, SmartTransportActivity.class);
            sendAnalyticsAction(getString(R.string.sidem_smarttransport));
        } else if (v.getId() == R.id.smartfood) {
            if (UserInfo.getInstance().getRegStatus() != null) {
                intent = new Intent(this, SmartFoodActivity.class);
                sendAnalyticsAction(getString(R.string.sidem_smartfood));
            } else {
                showNotSignedDialog(new Intent(this, SmartFoodActivity.class));
                intent = null;
            }
        } else if (v.getId() == R.id.mwc_live) {

            // The live screen is gated only on connectivity and sends no analytics event.
            if (ConnectionUtils.isOnline(getBaseContext())) {
                intent = new Intent(this, MwLiveActivity.class);
            } else {
                NotConnectionDialog dialog = new NotConnectionDialog(this);
                dialog.offlineDialog();
                intent = null;
            }

        } else if (v.getId() == R.id.toogleMenu_container) {
            toogleMenu();
            intent = null;
        } else if (v.getId() == R.id.myBadge) {
            if (UserInfo.getInstance().getRegStatus() != null) {
                intent = new Intent(this, BadgeActivity.class);
                sendAnalyticsAction(getString(R.string.sidem_mybadge));

            } else {
                showNotSignedDialog(new Intent(this, BadgeActivity.class));
                intent = null;
            }
        } else if (v.getId() == R.id.mwcinfo) {
            if (ConnectionUtils.isOnline(this)) {
                intent = new Intent(this, MwcInfoWebViewActivity.class);
                // The info screen is a web view whose page comes from the mwc_info_url string
                // resource.
                intent.putExtra("url", getString(R.string.mwc_info_url));
            } else {
                NotConnectionDialog dialog = new NotConnectionDialog(this);
                dialog.offlineDialog();
                intent = null;
            }
        } else if (v.getId() == R.id.sidemenu_logout) {
            // Logout does not navigate. It shows the confirm dialog and closes the drawer
            // directly, because intent stays null and the shared close step below skips it.
            logOutDialog(getString(R.string.logout_dialog_title), getString(R.string.logout_dialog_message));
            menuDrawer.closeMenu();
            intent = null;
        } else {
            intent = null;
        }
        // A screen is started only if it is not the current one. Without a content description,
        // the current and target class names are compared case-insensitively. With one, the
        // description itself must differ from the target's lowercased full class name. For
        // example, tapping Exhibitors on ExhibitorsHomeActivity gives equal names, so nothing
        // starts.
        if (intent != null && ((!getClass().getName().toLowerCase().equals(intent.getComponent().getClassName().toLowerCase()) &&
                v.getContentDescription() == null) || (v.getContentDescription() != null &&
                !v.getContentDescription().equals(intent.getComponent().getClassName().toLowerCase())))) {
            // CLEAR_TOP brings back an existing instance of the target from the back stack instead
            // of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The drawer closes after any tap that built an intent, even when the target was the
        // current screen and nothing was started.
        if (v.getId() != R.id.toogleMenu && intent != null) {
            menuDrawer.closeMenu();

        }
    }


    /**
     * Every side-menu event uses the same category and the "click" label. Only the action text
     * varies.
     */
    private void sendAnalyticsAction(String action) {
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_sidemenu), action, getString(R.string.label_click), AnalitycsApplication.getInstance(getBaseContext()));
    }

    public void onEventMainThread(UIThreadPartnerAppListEvent uiThreadPartnerAppListEvent) {

        // Each answer clears the container and inflates one row per partner app, so repeated
        // answers replace the list rather than append to it. An empty list leaves the container
        // empty.
        scrollViewContent = (LinearLayout) menuDrawer.getMenuView().findViewById(R.id.scrollview_content);
        scrollViewContent.removeAllViews();

        for (int i = 0; i < uiThreadPartnerAppListEvent.getPartnerAppList().size(); i++) {

            final PartnerApp partnerApp = uiThreadPartnerAppListEvent.getPartnerAppList().get(i);
            LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View partnerAppView = inflater.inflate(R.layout.partner_app_menu_item, null);
            TextView txtTitle = (TextView) partnerAppView.findViewById(R.id.partner_app_menu_item_id);
            txtTitle.setText(partnerApp.getName());
            partnerAppView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent before the connectivity check, with the app name
                    // as its label, so it is recorded even when offline.
                    GoogleAnalitycsHelper.sendEvent(getString(R.string.category_sidemenu), getString(R.string.sidem_pac), partnerApp.getName(), AnalitycsApplication.getInstance(getBaseContext()));
                    if (ConnectionUtils.isOnline(getBaseContext())) {
                        // The partner app id is stored and persisted before the web view starts.
                        // The web view gets the app URL and menu=true as extras.
                        UserInfo.getInstance().setPartnerAppTempId(partnerApp.getId());
                        UserInfo.getInstance().persistInPreferencesJson(getBaseContext());
                        startActivity(new Intent(getBaseContext(), WebViewPartnerAppActivity.class).putExtra("url", partnerApp.getUrl()).putExtra("menu", true));
                    } else {
                        NotConnectionDialog dialog = new NotConnectionDialog(MenuManagerEvent.this);
                        dialog.offlineDialog();
                    }
                    menuDrawer.closeMenu();
                }
            });
            scrollViewContent.addView(partnerAppView);
        }

    }

    protected void showNotSignedDialog(Intent subIntent) {
        // The field takes precedence over the activity as the dialog context whenever it is set.
        Context context = this.context;
        if (context == null) {
            context = this;
        }
        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(context, subIntent);
        notSignedInDialog.loginDialog();
    }

    private void logOutDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    // Confirming marks the logout as requested before starting a first, non-error
                    // attempt.
                    public void onClick(DialogInterface dialog, int which) {
                        sendAnalyticsAction(getString(R.string.sidem_logout));
                        logoutRequest = true;
                        logoutProcess(false);

                    }
                })
                .setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // This dismisses the stored dialog field, which holds the same instance
                        // that is shown below.
                        dialog.dismiss();
                    }
                })

                .create();
        dialog = builder.create();
        dialog.show();
    }

    private void logOutDialogOffline(String title, String message, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    // Agreeing to drop pending changes completes logout at once, without any
                    // upload.
                    public void onClick(DialogInterface dialog, int which) {
                        offlineLogout();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling resets done so that a later logout attempt's info check is
                        // handled again.
                        offlineDialog.dismiss();
                        done = false;
                    }
                })
                .create();

        offlineDialog = builder.create();
        // The new dialog is shown only if it is not already showing.
        if (offlineDialog != null && !offlineDialog.isShowing()) {
            offlineDialog.show();
        }
    }

    public void onEventMainThread(UIThreadLogoutEvent uiThreadLogoutEvent) {
        // logoutProcess runs whatever this flag holds. Only the sync finish and error handlers
        // read it.
        logoutRequest = uiThreadLogoutEvent.isLogout();
        logoutProcess(false);

    }

    /**
     * error is true only after a failed sync, and then pending changes are not uploaded again. On
     * every attempt done is reset so the next info check is handled. The progress dialog is shown
     * only for an online first attempt.
     */
    public void logoutProcess(boolean error) {
        // Stored for the info-check handler, which runs asynchronously after checkUploadChanges.
        uploadFailed = error;

        if (ConnectionUtils.isOnline(this) && !error) {
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(this);
            progressFragment = progressDialogFragment.progressDialog();
            // The dialog is shown only if the freshly built one is not already showing.
            if (!progressFragment.isShowing()) {
                progressFragment.show();
            }
            done = false;
            checkUploadChanges();

        } else {
            done = false;
            checkUploadChanges();
        }


    }

    /**
     * Asks the fav/notes factory whether local changes are pending. The answer comes back as a
     * UIThreadIsInfoToUpdateEvent. If the call throws, the trace is printed and the logout chain
     * stops here.
     */
    private void checkUploadChanges() {


        try {
            FavNotesFactory.getInstance().setContext(this);
            FavNotesFactory.getInstance().isInfoToUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The info check can answer more than once. The done flag makes this act only once until it is
     * reset. Only logoutProcess and the offline dialog's cancel
     * reset it.
     */
    public void onEventMainThread(UIThreadIsInfoToUpdateEvent uiThreadIsInfoToUpdateEvent) {
        if (!this.done) {
            this.done = true;
            // Pending changes while online are uploaded first with a priority sync. Logout then
            // completes in the sync finish or error handler. Pending changes while offline, or
            // still pending after that upload failed, need the user to agree to drop them. With
            // nothing pending, logout happens at once.
            if (uiThreadIsInfoToUpdateEvent.isInfoToUpdate()) {

                if (ConnectionUtils.isOnline(this) && !uploadFailed) {
                    // The sync service is started with syncroType "priority". Its finish or error
                    // event continues the logout.
                    Intent intent = new Intent(this, SyncCore.class);
                    intent.putExtra("syncroType", "priority");
                    startService(intent);
                } else {
                    // The context carried by the event is passed along with the title and message.
                    logOutDialogOffline(getString(R.string.logout_dialog_title), getString(R.string.offline_logout_message), uiThreadIsInfoToUpdateEvent.getContext());
                }

            } else {
                offlineLogout();
            }
        }
    }

    public void onEventMainThread(UIThreadSyncroFinishEvent uiThreadSyncroFinishEvent) {
        // Acts only for a logout in progress. The flag is cleared first, so later sync finishes do
        // not repeat the cleanup.
        if (logoutRequest) {
            logoutRequest = false;
            Set<String> tags = new HashSet<String>();
            // The push manager's current tag set replaces the new set. An empty-string tag is
            // added and written back, and the alias is set to an empty string.
            tags = UAirship.shared().getPushManager().getTags();
            tags.add("");
            UAirship.shared().getPushManager().setTags(tags);
            UAirship.shared().getPushManager().setAlias("");
            // Stored user data is removed before setAttendee runs, so the menu row switches to the
            // login text and the logout icon is hidden.
            UserInfo.getInstance().removeFromPreferences(getBaseContext());
            setAttendee();
            MOCAUtils.signOut();
            SyncActions syncActions = new SyncActions(this);
            syncActions.deleteVisitorRelationData();
            // Other subscribers learn through this event that logout is complete. checkLanding
            // then leaves screens that need sign-in.
            EventBus.getDefault().post(new UIThreadLogoutFinishedEvent());
            progressFragment.dismiss();
            checkLanding();
        }
    }

    public void onEventMainThread(UIThreadSyncroErrorEvent uiThreadSyncroErrorEvent) {
        // A failed upload goes through the error branch. That branch shows no progress dialog
        // and resets done, so the info check runs again. If changes are still pending, the
        // dialog to drop them is offered instead of another upload.
        if (logoutRequest) {
            // The flag stays true, so if the retried path succeeds in a later sync, the finish
            // handler still completes the logout.
            logoutRequest = true;
            if (progressFragment != null && progressFragment.isShowing()) {
                progressFragment.dismiss();
            }
            // Passing true records the failed upload. The next info check then offers the
            // drop-changes dialog instead of syncing again.
            logoutProcess(true);
        }
    }

    public void setAttendee() {
        // A non-null registration status counts as signed in: the first names are shown and the
        // logout icon is visible. Otherwise the login text is shown, and INVISIBLE hides the icon
        // while keeping its space.
        if (UserInfo.getInstance().getRegStatus() != null) {
            attendee.setText(UserInfo.getInstance().getFirstNames());
            logout.setVisibility(View.VISIBLE);
        } else {
            attendee.setText(getString(R.string.sidemenu_login));
            logout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Completes logout without syncing. It runs when nothing is pending or when the user agrees to
     * drop changes. The cleanup matches the sync finish path, but here every dialog is checked for
     * null before it is dismissed.
     */
    private void offlineLogout() {
        // Cleared so that a sync finish arriving later does not run the cleanup a second time.
        logoutRequest = false;
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
        Set<String> tags = new HashSet<String>();
        tags = UAirship.shared().getPushManager().getTags();
        tags.add("");
        UAirship.shared().getPushManager().setTags(tags);
        UAirship.shared().getPushManager().setAlias("");
        UserInfo.getInstance().removeFromPreferences(getBaseContext());
        setAttendee();
        MOCAUtils.signOut();
        SyncActions syncActions = new SyncActions(this);
        syncActions.deleteVisitorRelationData();
        EventBus.getDefault().post(new UIThreadLogoutFinishedEvent());
        if (progressFragment != null && progressFragment.isShowing()) {
            progressFragment.dismiss();
        }
        checkLanding();
    }

    private void checkLanding() {

        // Screens that need sign-in are matched by substring of the lowercased full class name, as
        // in setSelectedOption. After logout they are replaced by the landing screen, brought back
        // with CLEAR_TOP.
        if (getClass().getName().toLowerCase().contains("landingmyevent") ||
                getClass().getName().toLowerCase().contains("landingnetworking") ||
                getClass().getName().toLowerCase().contains("badge") ||
                getClass().getName().toLowerCase().contains("smartfood")) {
            Intent intent = new Intent(this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected String getKPIScreenAction() {
        return "";
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }
}
