/*
 * Displays one session's details. On each resume it asks a singleton factory to load the session
 * named by the "idSession" extra. The loaded session then arrives in an onEventMainThread handler
 * and fills the header, the moderator, speaker, presentation and location rows, and the icon
 * states. A scroll listener fades a copy of the title into the top bar and shows a second row of
 * notes, favourite and share icons once the in-page row scrolls above it. Both icon rows share one
 * click handler, which sends users who are not signed in to a sign-in dialog. Other events from
 * the child rows open the hall map or a speaker's detail, or download a presentation.
 */
package net.norlanex.mwc15.agendaspeakers.activities.session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerDetailActivity;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnClickEventLocationSession;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionDetailSpeaker;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionPresentation;
import net.norlanex.mwc15.agendaspeakers.views.SessionDetailLocationView;
import net.norlanex.mwc15.agendaspeakers.views.SessionDetailPresentationForListView;
import net.norlanex.mwc15.agendaspeakers.views.SessionDetailSpeakerForListView;
import net.norlanex.mwc15.cards.events.UIThreadOnClickFavouriteIcon;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.services.sessions.GetSessionDetailFactory;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionDetailEvent;
import net.norlanex.mwc15.services.sessions.objects.SessionDetail;
import net.norlanex.mwc15.services.sessions.objects.SessionDownloadable;
import net.norlanex.mwc15.services.sessions.objects.SessionLocation;
import net.norlanex.mwc15.services.sessions.objects.SessionSpeaker;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Shows one session's detail. The session arrives through the UIThreadSessionDetailEvent handler;
 * until then the click handler ignores every tap but back, and the other handlers that read
 * session assume that event has already been received.
 */
public class SessionDetailActivity extends BusActivity implements View.OnClickListener {

    private FrameLayout backButton;
    private RelativeLayout searchToolBar;
    private SessionDetail session;
    private TextView sessionNameLayout;
    private TextView sessionDatelayout;
    private TextView sessionTimeLapse;
    private TextView textProgramme;
    private LinearLayout speakersLayout;
    private LinearLayout speakersLayoutTop;
    private LinearLayout presentationsLayout;
    private LinearLayout presentationsLayoutTop;
    private LinearLayout moderatorsLayout;
    private LinearLayout keySpeakersLayout;
    private LinearLayout locationsLayout;
    private ImageButton iconNotesIn;
    private ImageButton iconFavIn;
    private ImageButton iconShareIn;
    private ImageButton iconNotesOut;
    private ImageButton iconFavOut;
    private ImageButton iconShareOut;
    private LinearLayout icons_tool_bar_scroll_in;
    private LinearLayout icons_tool_bar_scroll_out;
    private ExpandableTextView sessionDescription;
    private TextView titleHeader;
    /**
     * Current alpha of the top-bar title. changeTitleVisual moves it by 0.1 per scroll callback,
     * and the scroll listener resets it to 0 near the top of the page.
     */
    private float alphaTitleGone;
    private UiUtils uiUtils;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);
        uiUtils = new UiUtils(this);
        utils = new Utils(this);
        createViewsToolBarTop();
        createViewsHeader();
        speakersLayout = (LinearLayout) findViewById(R.id.session_detail_speakers_layout);
        speakersLayoutTop = (LinearLayout) findViewById(R.id.session_detail_speakers_layout_top);
        presentationsLayout = (LinearLayout) findViewById(R.id.session_detail_presentations_layout);
        presentationsLayoutTop = (LinearLayout) findViewById(R.id.session_detail_presentations_layout_top);
        moderatorsLayout = (LinearLayout) findViewById(R.id.moderator_container);
        keySpeakersLayout = (LinearLayout) findViewById(R.id.key_speakers_container);
        textProgramme = (TextView) findViewById(R.id.session_detail_programme_title);
        createViewsIconsToolBarIn();
        createViewsIconsToolBarOut();
        locationsLayout = (LinearLayout) findViewById(R.id.sessions_detail_locations_layout);
        setOnClicksToolBarIn();
        setOnClicksToolBarOut();
        CustomScrollView scroll = (CustomScrollView) findViewById(R.id.session_detail_scroll);
        // Starts at 0 so that the stepped fade begins from the same hidden value that the near-top
        // reset below restores.
        alphaTitleGone = 0;
        scroll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Both checks run on every scroll callback. The title moves one 0.1 step per
                // callback, so how fast it fades depends on how many callbacks arrive, not on the
                // distance scrolled.
                changeTitleVisual();
                changeIconsBarVisual();
                // At scroll offset 0 or 1 the title is forced fully hidden, overriding the
                // stepping, so a quick fling back to the top cannot leave it partly visible.
                if (y < 2) {
                    titleHeader.setAlpha(0);
                    alphaTitleGone = 0;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra defaults to -1 when it is absent. The request runs on every resume, not only
        // in onCreate, so returning from notes or sign-in reloads the session and rebuilds the
        // rows with current favourite and notes state.
        getDataSessionDetail(getIntent().getLongExtra("idSession", -1));
    }

    /**
     * Compares the screen y of the session name with the toolbar height rounded to whole pixels.
     * For example, with a height of 56 and the name at y = 40, alpha steps from 0 to 0.1. About
     * ten such callbacks bring it near 1. Once the name is back at or below 56, each callback
     * steps it down while it is above 0.
     */
    private void changeTitleVisual() {
        int[] location = {0, 0};
        sessionNameLayout.getLocationOnScreen(location);

        if (location[1] < Math.round(getResources().getDimension(R.dimen.toolbar_height)) ) {
            if (alphaTitleGone < 1) {
                alphaTitleGone += 0.1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        } else if ((location[1] >= Math.round(getResources().getDimension(R.dimen.toolbar_height))) &&
                (alphaTitleGone > 0)) {
            alphaTitleGone -= 0.1f;
            titleHeader.setAlpha(alphaTitleGone);
        }
    }

    private void changeIconsBarVisual() {
        int[] location = {0, 0};
        icons_tool_bar_scroll_in.getLocationOnScreen(location);
        // The outer icon row is shown only while the in-page row's screen y is above the outer
        // row's top as computed by uiUtils. Otherwise it stays gone, so only one row is visible at
        // a time.
        if (location[1] < uiUtils.getRelativeTop(icons_tool_bar_scroll_out)) {
            icons_tool_bar_scroll_out.setVisibility(View.VISIBLE);
        } else {
            icons_tool_bar_scroll_out.setVisibility(View.GONE);
        }
    }

    private void getDataSessionDetail(long idSession) {
        try {
            // The context is set on the shared factory before each request because the factory is
            // a singleton used from several screens.
            GetSessionDetailFactory.getInstance().setContext(this);
            GetSessionDetailFactory.getInstance().getSessionDetail(idSession);
        } catch (Exception e) {
            // Failures are only printed. If no session has loaded yet, session stays null, and
            // onClick then ignores every tap except back.
            e.printStackTrace();
        }
    }

    /**
     * Both lists must be non-null because size() is called on them. The speaker area is hidden
     * only when there are neither moderators nor speakers; otherwise both sub-lists are rebuilt,
     * and either may be empty.
     */
    private void setUI() {
        if ( (session.getModerators().size() <= 0) &&
                (session.getSpeakers().size() <= 0) ) {
            speakersLayout.setVisibility(View.GONE);
            speakersLayoutTop.setVisibility(View.GONE);
        } else {
            addModerators();
            addSpeakers();
        }

        // Presentations are listed only when there is at least one downloadable and the user has a
        // non-null registration status.
        if (session.getDownloadables().size() <= 0 || UserInfo.getInstance().getRegStatus() == null) {
            presentationsLayout.setVisibility(View.GONE);
            presentationsLayoutTop.setVisibility(View.GONE);
        } else {
            addPresentations();
        }
        setLocations(session);
        setData();
        // Runs after the rows are added so that it also reaches the rows just created inside the
        // bottom layout.
        uiUtils.changeColorBackgroundChildLinearLayout((LinearLayout) findViewById(R.id.bottom_layout_session));
    }

    private void setData() {
        sessionNameLayout.setText(session.getName());
        sessionDatelayout.setText(session.getEventDay());
        // Produces text such as "10:00 to 11:00" from the two running-time strings.
        sessionTimeLapse.setText(session.getRunningTimeFrom() + " to " + session.getRunnningTimeTo());
        sessionDescription.setText(session.getFullDescription());
        titleHeader.setText(session.getName());
        textProgramme.setText(session.getTrack());
        // The track colour must be a string that Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise that call throws IllegalArgumentException.
        textProgramme.setBackgroundColor(Color.parseColor(session.getTrackColour()));
        // Both icon rows are set from the same session flags so the in-page and outer copies
        // always show the same state.
        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
        setNotesIcon(iconNotesIn);
        setNotesIcon(iconNotesOut);
    }

    private void setLocations(SessionDetail session) {
        // The layout is cleared first because this runs again on each resume; without that, every
        // reload would append duplicate rows.
        locationsLayout.removeAllViews();
        if (session.getLocations() != null) {
            for (SessionLocation situation : session.getLocations()) {
                // The row whose last occurrence is the final index gets true. lastIndexOf compares
                // with equals, so in a list [A, B, A] both A entries are flagged as last, because
                // A's last index is 2.
                if (session.getLocations().lastIndexOf(situation) == (session.getLocations().size() - 1)) {
                    locationsLayout.addView(new SessionDetailLocationView(this, situation, true));
                } else {
                    locationsLayout.addView(new SessionDetailLocationView(this, situation, false));
                }
            }
        }
    }

    private void addPresentations() {
        // Same pattern as setLocations: clear, then flag the element whose last occurrence is the
        // final index. Equal duplicates of the final element are flagged as well.
        presentationsLayout.removeAllViews();
        for (SessionDownloadable presentation : session.getDownloadables()) {
            if (session.getDownloadables().lastIndexOf(presentation) == (session.getDownloadables().size() - 1)) {
                presentationsLayout.addView(new SessionDetailPresentationForListView(this, presentation, true));
            } else {
                presentationsLayout.addView(new SessionDetailPresentationForListView(this, presentation, false));
            }
        }
    }

    private void addModerators() {
        // Same clear-then-flag pattern as the other lists. Moderators and key speakers use the
        // same row view and differ only in the container they go into.
        moderatorsLayout.removeAllViews();
        for (SessionSpeaker moderator : session.getModerators()) {
            if (session.getModerators().lastIndexOf(moderator) == (session.getModerators().size() - 1)) {
                moderatorsLayout.addView(new SessionDetailSpeakerForListView(this, moderator, true));
            } else {
                moderatorsLayout.addView(new SessionDetailSpeakerForListView(this, moderator, false));
            }
        }
    }

    private void addSpeakers() {
        // Rebuilds the key speaker container from session.getSpeakers() with the same last-row
        // rule used for moderators.
        keySpeakersLayout.removeAllViews();
        for (SessionSpeaker keySpeaker : session.getSpeakers()) {
            if (session.getSpeakers().lastIndexOf(keySpeaker) == (session.getSpeakers().size() - 1)) {
                keySpeakersLayout.addView(new SessionDetailSpeakerForListView(this, keySpeaker, true));
            } else {
                keySpeakersLayout.addView(new SessionDetailSpeakerForListView(this, keySpeaker, false));
            }
        }
    }

    public void onEventMainThread(UIThreadSessionDetailEvent uiThreadSessionDetailEvent) {
        // The session becomes non-null from this point on. The click and event handlers that
        // dereference it rely on this having run first.
        session = uiThreadSessionDetailEvent.getSessionDetail();
        setUI();
    }

    public void onEventMainThread(UIThreadOnClickEventLocationSession uiThreadOnClickEventLocationSession) {
        // The location object from the clicked row is passed on and may be modified in place by
        // changeIdHallSession.
        changeIdHallSession(uiThreadOnClickEventLocationSession.getStandSituation());
    }

    private void changeIdHallSession(SessionLocation standSituation) {
        // A situation containing "M8" always gets "hallm8", even if it already has a stand id. The
        // other hall ids are filled in only when the stand id is null or empty. Example: "Hall 4"
        // with an empty id becomes "hall40". A name matching none of the checks keeps its empty or
        // null id.
        if(standSituation.getSituation().contains("M8")) {
            standSituation.setIdStand("hallm8");
        } else if(standSituation.getIdStand()==null || "".equals(standSituation.getIdStand())) {
            if(standSituation.getSituation().contains("Hall 2")) {
                standSituation.setIdStand("hall20");
            } else if(standSituation.getSituation().contains("Hall 4")) {
                standSituation.setIdStand("hall40");
            } else if(standSituation.getSituation().contains("Hall 8.0")) {
                standSituation.setIdStand("hall80");
            } else if(standSituation.getSituation().contains("Hall 8.1")) {
                standSituation.setIdStand("hall81");
            } else if(standSituation.getSituation().contains("Hall CC1")) {
                standSituation.setIdStand("hallcc1");
            }
        }

        Intent intent = new Intent(SessionDetailActivity.this, MappingActivity.class);
        // With CLEAR_TOP, if a MappingActivity is already in the task, the activities above it are
        // closed and that instance receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hallName", standSituation.getSituation());
        intent.putExtra("hallId", standSituation.getIdStand());
        intent.putExtra("isSession", true);
        intent.putExtra("param_is_poi", false);
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadOnClickFavouriteIcon uiThreadOnClickFavouriteIcon) {
        // This path opens the sign-in dialog without checking signed state. goToLoginScreen reads
        // session, so the event must arrive after the session has loaded.
        goToLoginScreen();
    }

    public void onEventMainThread(UIThreadOnclickEventSessionDetailSpeaker uiThreadOnclickEventSessionDetailSpeaker) {

        Intent intent = new Intent(this, SpeakerDetailActivity.class);
        intent.putExtra("idSpeaker", uiThreadOnclickEventSessionDetailSpeaker.getIdSpeaker());
        // The session id is sent together with the speaker id. Speaker rows exist only after
        // setUI, so session is non-null here.
        intent.putExtra("idSession", session.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void createViewsToolBarTop() {
        searchToolBar = (RelativeLayout) findViewById(R.id.header_detail_session);
        backButton = (FrameLayout) searchToolBar.findViewById(R.id.back_container);
        // The back button is the only control wired before any session exists, and onClick lets it
        // through even while session is null.
        backButton.setOnClickListener(this);
        titleHeader = (TextView) searchToolBar.findViewById(R.id.session_detail_header_title_gone);
    }

    private void createViewsHeader() {
        sessionNameLayout = (TextView) findViewById(R.id.session_detail_name_layout);
        sessionDatelayout = (TextView) findViewById(R.id.session_detail_date_layout);
        sessionTimeLapse = (TextView) findViewById(R.id.session_detail_time_layout);
        sessionDescription = (ExpandableTextView) findViewById(R.id.expandable_session_description_layout);
    }

    private void createViewsIconsToolBarOut() {
        icons_tool_bar_scroll_out = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_out_sessions);
        // The outer row starts gone; changeIconsBarVisual shows it once scrolling moves the
        // in-page row above it.
        icons_tool_bar_scroll_out.setVisibility(View.GONE);
        iconNotesOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_notes_detail_fade_session);
        iconFavOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_fav_detail_fade_session);
        iconShareOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_share_detail_fade_session);
    }

    private void createViewsIconsToolBarIn() {
        icons_tool_bar_scroll_in = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_in_sessions);
        // The in-page row is forced visible, unlike the outer row, which starts hidden.
        icons_tool_bar_scroll_in.setVisibility(View.VISIBLE);
        iconNotesIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_notes_detail_session);
        iconFavIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_fav_detail_session);
        iconShareIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_share_detail_session);
    }

    public void onEventMainThread(UIThreadOnclickEventSessionPresentation uiThreadOnclickEventSessionPresentation) {
        // Presentation rows are built only for users with a registration status, so this event
        // only comes from those rows.
        utils.downloadFile(uiThreadOnclickEventSessionPresentation.getUrl(),
                uiThreadOnclickEventSessionPresentation.getName());
    }

    @Override
    public void onBackPressed() {
        returnHomeAgenda();
    }

    private void returnHomeAgenda() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Until the session event has arrived, every button except back is ignored. Without this
        // guard the branches below would dereference a null session.
        if (session == null && v.getId() != R.id.back_container) {
            return;
        }
        if (v.getId() == R.id.back_container) {
            returnHomeAgenda();
        } else if (v.getId() == R.id.ic_notes_detail_session ||
                v.getId() == R.id.ic_notes_detail_fade_session) {
            // Notes and favourite both require the SIGNED state. Otherwise both fall back to the
            // sign-in dialog.
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                Intent intent = new Intent(this, NotesActivity.class);
                intent.putExtra("entity", "session");
                intent.putExtra("entityId", session.getId());
                intent.putExtra("entityName", session.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                goToLoginScreen();
            }
        } else if (v.getId() == R.id.ic_fav_detail_session ||
                v.getId() == R.id.ic_fav_detail_fade_session) {
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                toogleIcon();
            } else {
                goToLoginScreen();
            }
        } else if (v.getId() == R.id.ic_share_detail_session || v.getId() == R.id.ic_share_detail_fade_session) {
            // The subject is the share text resource, a space and the session name. The body
            // appends a space and the URL resource followed by the numeric id, so id 42 ends the
            // body with the URL text and then "42".
            String shareText = getString(R.string.session_share_text).concat(" ").concat(session.getName());
            String shareUrl = getString(R.string.session_share_url).concat(Long.toString(session.getId()));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.concat(" ").concat(shareUrl));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            // The analytics event is sent after the share intent is started, on every share tap.
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.age_detail) + getString(R.string.action_share),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(this));
        }
    }

    private void goToLoginScreen() {
        // Builds an intent that reopens this same session and hands it to the dialog. It needs a
        // non-null session for the id.
        Intent intent = new Intent(this, SessionDetailActivity.class);
        intent.putExtra("idSession", session.getId());
        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(
                SessionDetailActivity.this, intent);
        notSignedInDialog.loginDialog();
    }

    /**
     * The local flag and both icons flip only when the call does not throw. An exception is only
     * logged.
     */
    private void toogleIcon() {
        try {
            GetSessionsFactory.getInstance().setContext(this);
            // The factory's toggle runs first, and setFavourite only flips the local copy and
            // icons afterwards, so the icons change without waiting for a reload.
            GetSessionsFactory.getInstance().toggleFavourite(session.getId());
            setFavourite();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the local favourite flag. The analytics label reflects the new state: a session that
     * was a favourite sends the "off" label. Both icon rows are then redrawn.
     */
    public void setFavourite() {
        String actionFav;
        if (session.isFavourite()) {
            session.setFavourite(false);
            actionFav = getString(R.string.label_click_off);
        } else {
            session.setFavourite(true);
            actionFav = getString(R.string.label_click_on);
        }

        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                getString(R.string.age_detail) + getString(R.string.action_age_fav_button),
                actionFav, AnalitycsApplication.getInstance(this));

        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
    }

    public void setFavouriteIcon(ImageButton iconFav) {
        // Reads only the local session flag, so the icon shows whatever setData or setFavourite
        // last left there.
        if (session.isFavourite()) {
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_on));
        } else {
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_off));
        }
    }

    public void setNotesIcon(ImageButton iconNotes) {
        // The notes icon is set only from the loaded session. It changes after the notes screen
        // only through the reload that onResume triggers.
        if (session.isHasNotes()) {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_on));
        } else {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_off));
        }
    }

    private void setOnClicksToolBarOut() {
        // The outer row's three buttons use this activity as their listener, so onClick tells the
        // two rows apart only by view id.
        iconNotesOut.setOnClickListener(this);
        iconFavOut.setOnClickListener(this);
        iconShareOut.setOnClickListener(this);
    }

    private void setOnClicksToolBarIn() {
        // The in-page row is wired the same way, so the ids checked in onClick cover all six
        // buttons.
        iconNotesIn.setOnClickListener(this);
        iconFavIn.setOnClickListener(this);
        iconShareIn.setOnClickListener(this);
    }

    @Override
    protected String getKPIScreenAction() {
        // The screen action reported to analytics uses the same detail string as the share and
        // favourite events. The label below is null.
        return getString(R.string.age_detail);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }
}
