/*
 * Shows one speaker's detail screen. Each onResume looks up the views, attaches click listeners
 * and asks GetSpeakerDetailFactory for the speaker in the "idSpeaker" extra. The result comes back
 * on the bus as a UIThreadSpeakerDetailEvent, which stores speakerDetail and fills the layout
 * through setUI. Scroll callbacks fade a toolbar title in or out and show a second icon bar once
 * the inner one scrolls past it. Favourite and notes taps need the signed-in state from
 * StateMachine, otherwise a login dialog offers to reopen this screen for the same speaker.
 */
package net.norlanex.mwc15.agendaspeakers.activities.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnClickEventSpeakerSession;
import net.norlanex.mwc15.agendaspeakers.views.SpeakerDetailSessionsView;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.speakers.GetSpeakerDetailFactory;
import net.norlanex.mwc15.services.speakers.GetSpeakersHomeFactory;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerDetailEvent;
import net.norlanex.mwc15.services.speakers.objects.SpeakerDetail;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Class that controls SpeakerDetailActivity
 */
public class SpeakerDetailActivity extends BusActivity implements View.OnClickListener {

    private long idSession;

    //Header layout
    private RelativeLayout searchToolBar;

    //Back icon
    private FrameLayout backButton;

    private Utils utils;

    //UI utils
    private UiUtils uiUtils;

    //Speaker detail
    private SpeakerDetail speakerDetail;

    //image
    private ImageView speakerPhoto;

    //Photo progress
    private ProgressBar speakerProgress;

    //Texts
    private TextView speakerNameLayout;
    private TextView speakerJobTitle;
    private ExpandableTextView speakerDescription;

    //Title header and gone scroll
    private TextView titleHeader;
    /**
     * Current alpha of the toolbar title, moved in steps of 0.1 by changeTitleVisual and reset to
     * 0 when the scroll returns to the top.
     */
    private float alphaTitleGone;

    //Icons in
    private ImageButton iconFavIn;
    private ImageButton iconShareIn;
    private ImageButton iconNotesIn;

    //Icons out
    private ImageButton iconNotesOut;
    private ImageButton iconFavOut;
    private ImageButton iconShareOut;

    //Icons linearLayout
    private LinearLayout icons_tool_bar_scroll_in;
    private LinearLayout icons_tool_bar_scroll_out;

    //Layout of key notes
    private LinearLayout speakerKeynotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speaker_detail);

        uiUtils = new UiUtils(this);

        utils = new Utils(this);

        // The listener set here reads titleHeader, speakerNameLayout and both icon bars, which are
        // only assigned in onResume, so scroll callbacks depend on onResume having run first.
        CustomScrollView scroll = (CustomScrollView) findViewById(R.id.speaker_detail_scroll);

        alphaTitleGone = 0;

        //Scroll View Listeners
        scroll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {

                changeTitleVisual();
                changeIconsBarVisual();

                // Near the very top the title is forced fully transparent, because the stepwise
                // fade can leave it partly visible when the scroll jumps faster than the callbacks
                // arrive.
                if (y<2){
                    titleHeader.setAlpha(0);
                    alphaTitleGone = 0;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Layout views
        createViewsToolBarTop();
        createViewsHeader();
        createViewsIconsToolBarIn();
        createViewsIconsToolBarOut();

        //Add speaker notes listeners
        findViewById(R.id.ic_notes_detail_speaker).setOnClickListener(this);
        findViewById(R.id.ic_notes_detail_fade_speaker).setOnClickListener(this);

        //get the intent data
        Intent i = getIntent();
        // A missing extra gives -1, which is passed to the factory unchanged.
        long idSpeaker = i.getLongExtra("idSpeaker", -1);

        //Get Speaker Detail info
        getDataSpeakerDetail(idSpeaker);


    }

    /**
     * Method that changes the title depending on the position of a layout
     */
    private void changeTitleVisual() {
        int[] location = new int[2];
        speakerNameLayout.getLocationOnScreen(location);
        // Compares the name's screen y with the toolbar height in pixels. For example, with a
        // toolbar of 168 px and the name at y = 150, each callback raises the alpha by 0.1, so
        // about ten scroll events complete the fade.
        if (location[1] < Math.round(getResources().getDimension(R.dimen.toolbar_height))) {
            if (alphaTitleGone < 1.0) {
                alphaTitleGone += .1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        } else {
            if (alphaTitleGone > 0) {
                alphaTitleGone -= .1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        }
    }

    /**
     * Method that shows the faded out icon toolbar once the inner icon toolbar scrolls above it
     */
    private void changeIconsBarVisual() {
        int[] location = new int[2];
        icons_tool_bar_scroll_in.getLocationOnScreen(location);
        // The outer bar is shown only while the inner bar's screen y is above the value
        // UiUtils.getRelativeTop gives for the outer bar, so exactly one set of icons appears in
        // that spot.
        if (location[1] < uiUtils.getRelativeTop(icons_tool_bar_scroll_out)) {
            icons_tool_bar_scroll_out.setVisibility(View.VISIBLE);
        } else {
            icons_tool_bar_scroll_out.setVisibility(View.GONE);
        }
    }

    /**
     * Method that gets the speaker data
     *
     * @param idSpeaker Id of the speaker to get all the data.
     */
    private void getDataSpeakerDetail(long idSpeaker) {

        // Any exception from the factory is printed and swallowed, which leaves speakerDetail
        // null. The share, notes and favourite handlers check for that before using it.
        try {
            GetSpeakerDetailFactory.getInstance().setContext(this);
            GetSpeakerDetailFactory.getInstance().getSpeakerDetail(idSpeaker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that creates the TopBar layout views
     */
    private void createViewsToolBarTop() {

        //Nav Icon
        searchToolBar = (RelativeLayout) findViewById(R.id.header_detail_speaker);
        // The back container is looked up inside the header layout rather than the whole window.
        backButton = (FrameLayout) searchToolBar.findViewById(R.id.back_container);
        backButton.setOnClickListener(this);

        //Title
        titleHeader = (TextView) searchToolBar.findViewById(R.id.speaker_detail_header_title_gone);
    }

    /**
     * Method that creates the header views
     */
    private void createViewsHeader() {
        speakerPhoto = (ImageView) findViewById(R.id.photo_speaker);
        speakerProgress = (ProgressBar) findViewById(R.id.speaker_detail_photo_progress);
        speakerNameLayout = (TextView) findViewById(R.id.speaker_detail_name_layout);
        speakerJobTitle = (TextView) findViewById(R.id.speaker_detail_job_title_layout);
        speakerDescription = (ExpandableTextView) findViewById(R.id.expandable_speaker_description_layout);
        speakerKeynotes = (LinearLayout) findViewById(R.id.speaker_detail_presentations_layout_top);
    }

    /**
     * Method that creates the faded out icon toolbar
     */
    private void createViewsIconsToolBarOut() {

        //Icon layout
        icons_tool_bar_scroll_out = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_out_speakers);
        // The outer icon bar starts hidden on every resume, and only changeIconsBarVisual shows it
        // again.
        icons_tool_bar_scroll_out.setVisibility(View.GONE);

        //Icons ToolBar Out
        iconNotesOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_notes_detail_fade_speaker);
        iconFavOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_fav_detail_fade_speaker);
        iconFavOut.setOnClickListener(this);
        iconShareOut = (ImageButton) icons_tool_bar_scroll_out.findViewById(R.id.ic_share_detail_fade_speaker);
        iconShareOut.setOnClickListener(this);
    }

    /**
     * Method that creates the faded in icon toolbar
     */
    private void createViewsIconsToolBarIn() {

        //Icon layout
        icons_tool_bar_scroll_in = (LinearLayout) findViewById(R.id.icons_tool_bar_scroll_in_speakers);
        icons_tool_bar_scroll_in.setVisibility(View.VISIBLE);

        //Icons ToolBar In
        iconNotesIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_notes_detail_speaker);
        iconFavIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_fav_detail_speaker);
        iconFavIn.setOnClickListener(this);
        iconShareIn = (ImageButton) icons_tool_bar_scroll_in.findViewById(R.id.ic_share_detail_speaker);
        iconShareIn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        returnLastScreen();
    }

    /**
     * Method that ends this activity.
     */
    private void returnLastScreen() {
        finish();
    }

    @Override
    public void onClick(View v) {

        // Back, notes and share buttons are matched by id, favourite buttons by reference, and
        // each case covers both the inner and the outer bar.
        if (v.getId() == R.id.back_container) {
            returnLastScreen();

        } else if (v.equals(iconFavIn) || v.equals(iconFavOut)) {

            // The sign-in check comes before the null check in toogleIcon, so a user who is not
            // signed in gets the login dialog even before the speaker data has arrived.
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                toogleIcon();
            } else {
                goToLoginScreen();
            }

        } else if (v.getId() == R.id.ic_notes_detail_speaker || v.getId() == R.id.ic_notes_detail_fade_speaker) {

            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {

                // Notes cannot open until the speaker has loaded, because the id and name passed
                // below come from speakerDetail.
                if (speakerDetail == null) return;
                Intent intent = new Intent(this, NotesActivity.class);
                intent.putExtra("entity", "speaker");
                intent.putExtra("entityId", speakerDetail.getId());
                // The name is passed as first names, one space, last names, which matches the
                // format setUI shows.
                intent.putExtra("entityName", speakerDetail.getFirstNames().concat(" ").concat(speakerDetail.getLastNames()));
                // Clears any activities above an existing NotesActivity in the task instead of
                // stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                goToLoginScreen();
            }

        } else if (v.getId() == R.id.ic_share_detail_speaker || v.getId() == R.id.ic_share_detail_fade_speaker) {

            if (speakerDetail == null) return;
            // The subject is the share text resource, a space, then the full name. The body adds a
            // space and the URL resource with the id appended, so id 42 ends with "...42".
            String shareMessage = getString(R.string.speaker_share_text)
                    .concat(" ").concat(speakerDetail.getFirstNames() + " " + speakerDetail.getLastNames());

            String shareUrl = getString(R.string.speaker_share_url)
                    .concat(Long.toString(speakerDetail.getId()));

            // A plain-text ACTION_SEND with no explicit target, so the system lets the user choose
            // the app that receives it.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.concat(" ").concat(shareUrl));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            //Send GA Event
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.spe_detail) + getString(R.string.action_share),
                    getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        }

    }

    /**
     * Method that goes to login screen
     */
    private void goToLoginScreen() {
        // Builds an intent that reopens this same screen with the same idSpeaker (or -1), and the
        // not-signed-in dialog receives it so the user can come back here after logging in.
        Intent screen = new Intent(this, SpeakerDetailActivity.class);
        screen.putExtra("idSpeaker", getIntent().getLongExtra("idSpeaker", -1));

        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(this, screen);
        notSignedInDialog.loginDialog();
    }

    /**
     * Bus callback on the main thread, and the only place speakerDetail is assigned. setUI reads
     * it; until it arrives, the click handlers ignore share and a signed-in user's notes and
     * favourite taps.
     */
    public void onEventMainThread(UIThreadSpeakerDetailEvent uiThreadSpeakerDetailEvent) {

        //Get the speaker detail
        speakerDetail = uiThreadSpeakerDetailEvent.getSpeakerDetail();
        setUI();

    }

    /**
     * Method that sets the UI in the layout
     */
    private void setUI() {

        //Background
        uiUtils.changeColorBackgroundChildLinearLayout((LinearLayout) findViewById(R.id.bottom_layout_speaker));

        //Main image
        uiUtils.setImage(speakerDetail.getMugShotUrl(), speakerPhoto, speakerProgress, 2, false, R.drawable.thumb_contact);

        //Speaker name
        speakerNameLayout.setText(speakerDetail.getFirstNames() + " "
                + speakerDetail.getLastNames());

        //Speaker job title
        String text = speakerDetail.getJobTitle().concat(" at <b>")
                .concat(speakerDetail.getCompanyName()).concat("</b>");
        // The job title and company are joined as "title at <b>company</b>" and parsed as HTML, so
        // the company shows in bold and any markup inside either value is also interpreted.
        speakerJobTitle.setText(Html.fromHtml(text));

        //Full description
        speakerDescription.setText(speakerDetail.getFullDescription());

        //Header title
        titleHeader.setText(speakerDetail.getFirstNames() + " " + speakerDetail.getLastNames());

        //Speaker sessions
        setKeyNotesLayout();

        //Favorite icon
        setFavouriteIcon(iconFavIn);
        // Both favourite buttons are updated because either bar may be the one visible after
        // scrolling.
        setFavouriteIcon(iconFavOut);

        //Set notes icon
        setNotesIcon(iconNotesIn);
        setNotesIcon(iconNotesOut);

    }

    /**
     * Method that sets the speaker key notes
     */
    private void setKeyNotesLayout() {

        //Clear the layout
        speakerKeynotes.removeAllViews();

        // Every call removes the old views first and then adds one session view per session, so
        // repeated events do not duplicate rows.
        for (SessionHome sessionHome : speakerDetail.getSessions()) {
            // A view gets true when lastIndexOf finds its session in the final position. With
            // three sessions, indexes 0 and 1 get false and index 2 gets true. A session equal to
            // the last one appears twice and is flagged at both positions.
            if (speakerDetail.getSessions().lastIndexOf(sessionHome) == speakerDetail.getSessions().size() - 1) {
                SpeakerDetailSessionsView view = new SpeakerDetailSessionsView(this, sessionHome, true);
                speakerKeynotes.addView(view);
            } else {
                SpeakerDetailSessionsView view = new SpeakerDetailSessionsView(this, sessionHome, false);
                speakerKeynotes.addView(view);
            }
        }
    }


    /**
     * Session taps from the rows arrive here on the main thread.
     */
    public void onEventMainThread(UIThreadOnClickEventSpeakerSession uiThreadOnClickEventSpeakerSession) {

        // Without an "idSession" extra the tapped session's detail is opened. If this screen was
        // opened with one, it finishes instead and hands control back to the activity below it in
        // the back stack.
        if (getIntent().getLongExtra("idSession", -1) == -1) {

            Intent intent = new Intent(this, SessionDetailActivity.class);
            intent.putExtra("idSession", uiThreadOnClickEventSpeakerSession.getIdSessionSpeaker());
            startActivity(intent);
        } else {
            finish();
        }

    }

    /**
     * Method send in intent to service to change favorite status
     */
    private void toogleIcon() {
        // Favourite taps are ignored until speakerDetail has loaded.
        if (speakerDetail == null) return;
        try {
            GetSpeakersHomeFactory.getInstance().setContext(this);
            GetSpeakersHomeFactory.getInstance().toggleFavourite(speakerDetail.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Runs only when the factory call did not throw, so the local flag and icons follow it.
        setFavourite();
    }

    /**
     * Method that set the toogle favourite.
     */
    public void setFavourite(){

        // Flips the cached favourite flag, picks the analytics label that matches the new state,
        // then redraws both favourite buttons. It reads speakerDetail without a null check, so it
        // must only run after the speaker has loaded, as toogleIcon ensures.
        String label;

        if (speakerDetail.isFavourite()) {
            speakerDetail.setFavourite(false);
            label = getString(R.string.label_click_off);
        } else {
            speakerDetail.setFavourite(true);
            label = getString(R.string.label_click_on);
        }

        //Send GA Event
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                getString(R.string.spe_detail) + getString(R.string.action_spe_fav_button),
                label, AnalitycsApplication.getInstance(this));

        setFavouriteIcon(iconFavIn);
        setFavouriteIcon(iconFavOut);
    }

    /**
     * Method that sets the favorite icon
     *
     * @param iconFav Icon of the speaker.
     */
    public void setFavouriteIcon(ImageButton iconFav) {
        // Reads speakerDetail without a null check. Here it is only reached from setUI and
        // setFavourite, and both run after the speaker has loaded.
        if (speakerDetail.isFavourite()) {
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_on));
        } else {
            iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_fav_off));
        }
    }

    /**
     * Method that sets the notes icon
     *
     * @param iconNotes Icon of the speaker.
     */
    public void setNotesIcon(ImageButton iconNotes) {
        // The on or off notes drawable follows isHasNotes from the latest speaker event, so the
        // icon only changes when a new event arrives and setUI runs again.
        if (speakerDetail.isHasNotes()) {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_on));
        } else {
            iconNotes.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_note_off));
        }
    }

    @Override
    protected String getKPIScreenAction() {
        // The screen action reported for analytics is the speaker detail string resource.
        return getString(R.string.spe_detail);
    }

    @Override
    protected String getKPIScreenLabel() {
        // This screen reports an empty label for analytics.
        return "";
    }

}
