/*
 * Builds the My Event landing screen from three cards: recent conversations, upcoming agenda
 * sessions and per-category note counts. Each resume reloads the saved conversation timestamps and
 * starts all three requests. The results come back through the matching onEventMainThread
 * handlers, which fill the cards or swap in their "no items" variants. The timestamp map is loaded
 * on resume, shared with every messaging row view, and written back on pause when the user is
 * logged in. Taps go through onClick, which logs an analytics event and then opens the matching
 * list screen.
 */
package net.norlanex.mwc15.myevent.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerListActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsListActivity;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.myevent.views.MyEventAgendaRowView;
import net.norlanex.mwc15.myevent.views.MyEventMessagingRowView;
import net.norlanex.mwc15.networking.activities.VisitorListActivity;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationStatusResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.ConversationDAO;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.services.myEvent.GetMyEventHomeFactory;
import net.norlanex.mwc15.services.myEvent.events.UIThreadMyEventCountNotesEvent;
import net.norlanex.mwc15.services.myEvent.events.UIThreadSessionsListEvent;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingMyEventActivity extends MenuManagerEvent {

    private static final String TAG = "MyEVENT";
    /**
     * Caps the rows on both the messaging and agenda cards; for example, 5 conversations give rows
     * 0, 1 and 2 only.
     */
    private static final int MAX_ROWS = 3;

    private LinearLayout agendaContainer, messsagingContainer;

    private CustomFontTextView myEventNotesAgendaCount, myEventNotesAttendeesCount, myEventNotesExhibitorsCount, myEventNotesSpeakerCount;

    private View titleTopBar;

    private UiUtils uiUtils;

    private ProgressBar progressBar;

    private LinearLayout cardsContainers;

    private View myEventBannerFavSpeakers, myEventBannerFavExhibitors, myEventBannerSeeMyContacts;

    private View myEventNotesExhibitor, myEventNotesSessions, myEventNotesSpeakers, myEventNotesAttendees, myEventMessagingCard, myEventAgendaCard,
    myEventNoItemsAgendaCard, myEventNoItemsMessagingCard;

    private View buttonMyEventAgendaShowAll, buttonMyEventMessagingShowAll;

    UserInfo userInfo;

    private RelativeLayout toolBar;

    private FrameLayout sideMenu;

    /**
     * Latest conversation-status response, kept so callMessagingList can pass it on as JSON; null
     * until the first response arrives.
     */
    ConversationStatusDAO conversation;

    /**
     * Conversation key to stored timestamp, handed by reference to each messaging row; can be
     * null, which the status handler checks for.
     */
    private Map<String, Long> conversationsStamp;

    /**
     * Scratch value overwritten for each messaging row; Long.MIN_VALUE marks a conversation with
     * no stored stamp.
     */
    private long lastTimestamp = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a registration status the activity is finished before any layout or view is set
        // up; Android then skips onStart and onResume for an activity finished in onCreate.
        if (UserInfo.getInstance().getRegStatus() == null) {
            finish();
        } else {
            // The layout must be in place before createToolBar and getViews, since both look views
            // up by id.
            setMenu(R.layout.activity_landing_my_event);

            uiUtils = new UiUtils(this);

            userInfo = UserInfo.getInstance(this);

            createToolBar();

            getViews();
        }

    }

    /**
     * Binds the card views and registers this activity as click listener for the banners, the
     * show-all buttons and the note tiles, all dispatched in onClick. Both "no items" cards start
     * hidden until a response decides which variant to show.
     */
    private void getViews() {
        agendaContainer = (LinearLayout) findViewById(R.id.my_event_agenda_container);
        messsagingContainer = (LinearLayout) findViewById(R.id.my_event_messaging_container);

        myEventNotesExhibitorsCount = (CustomFontTextView) findViewById(R.id.my_event_notes_exhibitors_count);
        myEventNotesAgendaCount = (CustomFontTextView) findViewById(R.id.my_event_notes_agenda_count);
        myEventNotesSpeakerCount = (CustomFontTextView) findViewById(R.id.my_event_notes_speaker_count);
        myEventNotesAttendeesCount = (CustomFontTextView) findViewById(R.id.my_event_notes_attendees_count);

        titleTopBar = findViewById(R.id.titleTopBar);
        cardsContainers = (LinearLayout) findViewById(R.id.my_event_cards_container);
        myEventBannerFavSpeakers = findViewById(R.id.my_event_banner_fav_speakers);
        myEventBannerFavExhibitors = findViewById(R.id.my_event_banner_fav_exhibitors);
        myEventBannerSeeMyContacts = findViewById(R.id.my_event_banner_see_my_contacts);

        myEventBannerFavSpeakers.setOnClickListener(this);
        myEventBannerFavExhibitors.setOnClickListener(this);
        myEventBannerSeeMyContacts.setOnClickListener(this);

        buttonMyEventAgendaShowAll = findViewById(R.id.button_my_event_agenda_show_all);
        buttonMyEventMessagingShowAll = findViewById(R.id.button_my_event_messaging_show_all);
        buttonMyEventAgendaShowAll.setOnClickListener(this);
        buttonMyEventMessagingShowAll.setOnClickListener(this);

        myEventMessagingCard = findViewById(R.id.my_event_messaging_card);
        myEventNoItemsMessagingCard = findViewById(R.id.my_event_no_items_messaging_card);
        myEventNoItemsMessagingCard.setVisibility(View.GONE);

        myEventAgendaCard = findViewById(R.id.my_event_agenda_card);
        myEventNoItemsAgendaCard = findViewById(R.id.my_event_no_items_agenda_card);
        myEventNoItemsAgendaCard.setVisibility(View.GONE);

        myEventNotesExhibitor = findViewById(R.id.my_event_notes_exhibitor);
        myEventNotesSessions = findViewById(R.id.my_event_notes_sessions);
        myEventNotesSpeakers = findViewById(R.id.my_event_notes_speakers);
        myEventNotesAttendees = findViewById(R.id.my_event_notes_attendees);

        myEventNotesExhibitor.setOnClickListener(this);
        myEventNotesSessions.setOnClickListener(this);
        myEventNotesSpeakers.setOnClickListener(this);
        myEventNotesAttendees.setOnClickListener(this);

        // One spinner is built here and reused on every resume; getMessagingData clears the
        // container before adding it, so it never gets a second parent.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        // 80 dp converted to pixels and used for both width and height, giving a square centred
        // spinner.
        int px = UiUtils.dpToPx(this, 80);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so stamps saved by the messaging list screen on its pause are
        // picked up here.
        conversationsStamp = MessagingUtils.loadMap(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(UserInfo.getInstance().isLogged()){
            MessagingUtils.saveMap(this, conversationsStamp);
        }
    }

    /**
     * Order matters only in that each call empties or prepares its own card before its request;
     * the three responses can arrive in any order.
     */
    private void initView() {
        getMessagingData();
        getAgendaCardData();
        getMyNotesCardData();
    }

    /**
     * Replaces the messaging rows with the spinner and asks for the visitor's conversations; the
     * spinner is removed only when a non-empty response arrives.
     */
    private void getMessagingData() {
        messsagingContainer.removeAllViews();
        ((LinearLayout.LayoutParams) messsagingContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
        messsagingContainer.addView(progressBar);
        NetworkingRestService restService = new NetworkingRestService(this);
        restService.getConversationStatus(getMessagingParametersObject(userInfo.getId()));
    }

    /**
     * Builds a request body of the form {"visitorId": <id>}; if putOpt throws, the empty object is
     * still returned.
     */
    private JSONObject getMessagingParametersObject(long idVisitor){
        JSONObject messagingParams = new JSONObject();
        try {
            messagingParams.putOpt("visitorId", idVisitor);
        } catch (JSONException e) {
            e.printStackTrace();  
        }
        return messagingParams;
    }

    public void onEventMainThread(UIThreadConversationStatusResponseEvent event) {
        conversation = event.getResponse();
        // A null response, null data or an empty list all fall to the else branch, which hides the
        // card and shows the "no items" card instead.
        if (conversation != null && conversation.getResponseData() != null && conversation.getResponseData().size() != 0) {
            messsagingContainer.removeAllViews();

            myEventMessagingCard.setVisibility(View.VISIBLE);
            myEventNoItemsMessagingCard.setVisibility(View.GONE);

            // With 2 conversations max is 2, and row 1 is the last; with 7, max is 3 and row 2 is
            // the last.
            int max = Math.min(conversation.getResponseData().size(), MAX_ROWS);
            for (int i = 0; i < max; i++) {
                ConversationDAO conversationDao = conversation.getResponseData().get(i);
                String conversationKey = MessagingUtils.getConversationKey(conversationDao, userInfo.getId());
                // Looks up the stored stamp by the key MessagingUtils builds from the conversation
                // and the current user id; a missing map or key yields Long.MIN_VALUE.
                if (conversationsStamp != null && conversationsStamp.containsKey(conversationKey)) {
                    lastTimestamp = conversationsStamp.get(conversationKey);
                } else {
                    lastTimestamp = Long.MIN_VALUE;
                }
                // Only the final row built is given true for its boolean argument; all earlier
                // rows get false.
                if (i == (max - 1)) {
                    messsagingContainer.addView(new MyEventMessagingRowView(this, conversationDao, true, lastTimestamp, conversationKey, conversationsStamp));
                } else {
                    messsagingContainer.addView(new MyEventMessagingRowView(this, conversationDao, false, lastTimestamp, conversationKey, conversationsStamp));
                }
            }
        }
        else {
            myEventMessagingCard.setVisibility(View.GONE);
            myEventNoItemsMessagingCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed status request is shown the same way as an empty one, and the error text is logged
     * under TAG.
     */
    public void onEventMainThread(UIThreadConversationErrorEvent errorEvent) {
        myEventMessagingCard.setVisibility(View.GONE);
        myEventNoItemsMessagingCard.setVisibility(View.VISIBLE);
        Log.e(TAG, "Error:" + errorEvent.getResponse());
    }

    /**
     * The factory is a shared singleton, so its context is reset to this activity before each
     * request. Any exception is printed and swallowed, leaving the count labels with their
     * previous text.
     */
    private void getMyNotesCardData() {
        try {
            GetMyEventHomeFactory.getInstance().setContext(this);
            GetMyEventHomeFactory.getInstance().getCountsNotes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label reads "<count> " followed by the notes_ending string, e.g. a session count of 4
     * gives "4 " plus that text.
     */
    public void onEventMainThread(UIThreadMyEventCountNotesEvent event) {
        myEventNotesExhibitorsCount.setText(String.valueOf(event.getExhibitorCountNotes().getCount()).concat(" ")
                .concat(getString(R.string.notes_ending)));
        myEventNotesAgendaCount.setText(String.valueOf(event.getSessionCountNotes().getCount()).concat(" ")
                .concat(getString(R.string.notes_ending)));
        myEventNotesSpeakerCount.setText(String.valueOf(event.getSpeakerCountNotes().getCount()).concat(" ")
                .concat(getString(R.string.notes_ending)));
        myEventNotesAttendeesCount.setText(String.valueOf(event.getVisitorCountNotes().getCount()).concat(" ")
                .concat(getString(R.string.notes_ending)));
    }

    /**
     * The container is cleared here, not in the response handler, which only appends; clearing on
     * each resume keeps rows from piling up.
     */
    private void getAgendaCardData() {
        agendaContainer.removeAllViews();
        try {
            GetMyEventHomeFactory.getInstance().setContext(this);
            GetMyEventHomeFactory.getInstance().getSessionsList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEventMainThread(UIThreadSessionsListEvent event) {
        // A null event, null list or empty list shows the "no items" agenda card instead.
        if (event != null && event.getSessionList() != null && event.getSessionList().size() != 0) {
            myEventAgendaCard.setVisibility(View.VISIBLE);
            myEventNoItemsAgendaCard.setVisibility(View.GONE);

            // Same cap as messaging: at most MAX_ROWS sessions, with only the last one built with
            // true.
            int max = Math.min(event.getSessionList().size(), MAX_ROWS);
            for (int i = 0; i < max; i++) {
                SessionHome sessionHome = event.getSessionList().get(i);
                if (i == (max - 1)) {
                    agendaContainer.addView(new MyEventAgendaRowView(this, sessionHome, true));
                } else {
                    agendaContainer.addView(new MyEventAgendaRowView(this, sessionHome, false));
                }
            }
        }
        else {
            myEventAgendaCard.setVisibility(View.GONE);
            myEventNoItemsAgendaCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The side-menu container gets this activity as listener; its id matches no branch in onClick,
     * so those taps reach super.onClick.
     */
    private void createToolBar() {
        toolBar = (RelativeLayout) findViewById(R.id.toolbarNetwork);
        sideMenu = (FrameLayout) toolBar.findViewById(R.id.toogleMenu_container);
        sideMenu.setOnClickListener(this);
        TextView title = (TextView) toolBar.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.my_event_title));
    }

    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.my_event_sublanding);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }

    /**
     * Each matched branch sends an analytics event (category, action, label "click") and then
     * starts a screen; the "type" extra picks the mode of the target list ("favourites", "fav" or
     * "notes"). Any other id falls through to super.onClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_my_event_agenda_show_all) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.MyEvent_AgendaCard_more),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, SessionsListActivity.class);
            intent.putExtra("type", "favourites");
            startActivity(intent);
        } else if (v.getId() == R.id.button_my_event_messaging_show_all) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                    getString(R.string.MyEvent_MessagingCard_more),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            // callMessagingList sends a further analytics event of its own before opening the
            // list.
            callMessagingList();
        } else if (v.getId() == R.id.my_event_banner_fav_speakers) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_favourite_speakers),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, SpeakerListActivity.class);
            intent.putExtra("type", "fav");
            intent.putExtra("back", true);
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_banner_fav_exhibitors) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_favourite_exhibitors),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, ExhibitorsListActivity.class);
            intent.putExtra("type", "fav");
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_banner_see_my_contacts) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_my_contacts),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = VisitorListActivity.makeIntentForContacts(this);
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_notes_exhibitor) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_exhibitor_notes_item),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, ExhibitorsListActivity.class);
            intent.putExtra("type", "notes");
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_notes_sessions) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_sessions_notes_item),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, SessionsListActivity.class);
            intent.putExtra("type", "notes");
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_notes_speakers) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_speakers_notes_item),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = new Intent(this, SpeakerListActivity.class);
            intent.putExtra("type", "notes");
            intent.putExtra("back", true);
            startActivity(intent);
        } else if (v.getId() == R.id.my_event_notes_attendees) {
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_event),
                    getString(R.string.my_event_attendess_notes_item),
                    getString(R.string.label_click),
                    AnalitycsApplication.getInstance(getBaseContext()));
            Intent intent = VisitorListActivity.makeIntentForLandingNotesFilter(this);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Serialises the last stored conversation response with Gson and passes it as the "messages"
     * extra; MessagingListMyEventActivity parses it back from that same key.
     */
    private void callMessagingList() {
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                getString(R.string.messaging_list_messaging),
                getString(R.string.label_click),
                AnalitycsApplication.getInstance(LandingMyEventActivity.this));
        Intent intent = new Intent(this, MessagingListMyEventActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(conversation);
        intent.putExtra("messages", json);
        startActivity(intent);
    }

    /**
     * Returns true only when the cursor is non-null, has at least one row and its first column of
     * the first row is above zero. Any exception gives false, and a non-null cursor is closed in
     * every case.
     */
    private boolean extractCursorValue(Cursor query) {
        boolean result = false;
        try {
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                int count = query.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return result;
    }
}
