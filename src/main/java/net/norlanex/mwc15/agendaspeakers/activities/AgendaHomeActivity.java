/*
 * Builds the agenda home screen from cards whose content arrives asynchronously. onCreate looks up
 * the cards, wires the toolbar and the filter buttons, and asks the shared GetSessionsFactory for
 * session days and tracks. onResume sets the views that depend on sign-in state and asks for the
 * discover sessions. Results come back through the onEventMainThread handlers, which wrap the
 * received lists in card beans and add one child view per item. Clicks, whether on views here or
 * raised as events by the cards, open SessionsListActivity with "type" and "day" extras, session
 * detail, search or login.
 */
package net.norlanex.mwc15.agendaspeakers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent;
import net.norlanex.mwc15.agendaspeakers.views.TrackButtonView;
import net.norlanex.mwc15.cards.beans.agenda.CardDaysHomeDiscover;
import net.norlanex.mwc15.cards.beans.agenda.CardProgrammesSessionHome;
import net.norlanex.mwc15.cards.beans.agenda.CardTodaySessionsHome;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeAgendaDay;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeSessionToday;
import net.norlanex.mwc15.cards.events.UIThreadOnClickRefreshSessionFavouriteCard;
import net.norlanex.mwc15.cards.events.UIThreadOnClickSessionFavouriteIcon;
import net.norlanex.mwc15.cards.views.agenda.CardAgendaDaysHomeCardView;
import net.norlanex.mwc15.cards.views.agenda.CardAgendaSessionsDaysHomeCardView;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.omnisearch.MainOmniSearchActivity;
import net.norlanex.mwc15.omnisearch.OmniSearchRequest;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.events.UIThreadDiscoverSessionsEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadProgrammesButtonsTextsAndColorsEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsEvent;
import net.norlanex.mwc15.services.sessions.objects.ProgramButtonTextAndColor;
import net.norlanex.mwc15.services.sessions.objects.SessionDaysList;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.customviews.CustomFontButton;
import net.norlanex.mwc15.utils.event.UIThreadLogoutFinishedEvent;

/**
 * Agenda Home
 */

public class AgendaHomeActivity extends MenuManagerEvent {

    private RelativeLayout toolBar;
    private FrameLayout sideMenu;
    private FrameLayout searchIconBar;
    private LinearLayout cardsContainers;
    /**
     * Stays null until the first discover-sessions result; after that it is reused and cleared on
     * each refill, and the refresh handler depends on it being set.
     */
    private LinearLayout sessionsContainers;
    /**
     * Looked up again on every discover-sessions fill; it holds the placeholder shown when the
     * list is empty.
     */
    private LinearLayout sessionsContainersEmpty;
    private CardView cardAgendaNoDataSessionsToday;
    private CardView cardAgendaDaysDiscoverLayout;
    private CardView cardAgendaDaysDiscoverLayoutEmpty;
    private CardView cardAgendaNoLoggedFilter;
    private CardView cardAgendaLoggedFilter;
    private CustomFontButton btn_favourites;
    private CustomFontButton btn_notes;
    /**
     * Keeps the latest day list from the days event.
     */
    private ArrayList<SessionDaysList> daysForFramgents;
    private TextView titleFavourite;

    private static final int START_DAY = 2;
    private static final int START_MONTH = 2;
    private static final int START_YEAR = 2015;
    private static final int END_DAY = 5;
    private static final int END_MONTH = 2;
    private static final int END_YEAR = 2015;


    /**
     * The lookups below rely on the layout passed to setMenu. The three requests only start
     * loading; the day, track and session cards are filled later by the matching event handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenu(R.layout.activity_agenda_home);
        this.cardsContainers = (LinearLayout) findViewById(R.id.cards_container_agenda);
        this.cardAgendaNoDataSessionsToday = (CardView) findViewById(R.id.agenda_no_logued_card);
        this.cardAgendaDaysDiscoverLayout = (CardView) findViewById(R.id.agenda_today_card);
        this.cardAgendaDaysDiscoverLayoutEmpty = (CardView) findViewById(R.id.agenda_today_card_empty);
        this.cardAgendaNoLoggedFilter = (CardView) findViewById(R.id.agenda_banner_unsigned_favourites_card);
        this.cardAgendaLoggedFilter = (CardView) findViewById(R.id.agenda_buttons_filter_card);
        this.titleFavourite = (TextView) findViewById(R.id.filterby_title);
        createToolBar();
        getEventDayForCardDays();
        getProgrammesButtons();
        setCardFilterByButtons();
    }

    /**
     * Sign-in state is checked again on every resume, so returning from LoginActivity shows the
     * right filter card without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLoginStateViews();
    }

    /**
     * Signed in shows the favourites and notes buttons and their title. Otherwise a banner leading
     * to login is shown. Both paths then hide the no-data card, show the discover card and request
     * sessions.
     */
    private void initLoginStateViews() {
        if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
            cardAgendaNoLoggedFilter.setVisibility(View.GONE);
            cardAgendaLoggedFilter.setVisibility(View.VISIBLE);
            titleFavourite.setVisibility(View.VISIBLE);
            getTodaySessions();
        } else {
            cardAgendaNoLoggedFilter.setVisibility(View.VISIBLE);
            cardAgendaLoggedFilter.setVisibility(View.GONE);
            titleFavourite.setVisibility(View.GONE);
            // Setting the listener on each call replaces the earlier one, so repeated resumes do
            // not stack listeners.
            cardAgendaNoLoggedFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin();
                }
            });

        }

        cardAgendaNoDataSessionsToday.setVisibility(View.GONE);
        cardAgendaDaysDiscoverLayout.setVisibility(View.VISIBLE);
        getTodaySessions();

    }

    /**
     * The "intent" extra carries an intent back to this screen for use after login.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity instead of
     * stacking a new one.
     */
    private void goLogin() {
        Intent intentToGo = new Intent(this, AgendaHomeActivity.class);
        Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("intent", intentToGo);
        startActivity(i);
    }

    /**
     * The context is set on the shared factory right before each request, because the factory is a
     * singleton that other screens also use. Any exception is printed and swallowed, so the screen
     * still opens without that card.
     */
    private void getProgrammesButtons(){
        try {
            GetSessionsFactory.getInstance().setContext(this);
            GetSessionsFactory.getInstance().getSessionTracks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the track request. The sessions arrive as a UIThreadDiscoverSessionsEvent.
     * The call is repeated on resume, on refresh and on logout.
     */
    private void getTodaySessions() {
        try {
            GetSessionsFactory.getInstance().setContext(this);
            GetSessionsFactory.getInstance().getDiscoverSessions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This card is the one onCreate stores as cardAgendaLoggedFilter. The activity itself is the
     * listener, and onClick tells the two buttons apart by their view ids.
     */
    private void setCardFilterByButtons() {
        CardView cardAgendaFilterByButtonsLayout = (CardView) findViewById(R.id.agenda_buttons_filter_card);
        btn_favourites = (CustomFontButton) cardAgendaFilterByButtonsLayout.findViewById(R.id.card_agenda_row_btn_by_favourite);
        btn_notes = (CustomFontButton) cardAgendaFilterByButtonsLayout.findViewById(R.id.card_agenda_row_btn_by_notes);
        btn_favourites.setOnClickListener(this);
        btn_notes.setOnClickListener(this);

    }

    /**
     * Adds one TrackButtonView per track, in list order, to whatever the container already holds.
     * A click on a track comes back as UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent.
     */
    private void setCardProgrammesButtons(CardProgrammesSessionHome programmesHome) {
        CardView cardAgendaProgrammesHomeLayout = (CardView) findViewById(R.id.agenda_buttons_programmes_card);
        LinearLayout daysContainers = (LinearLayout) cardAgendaProgrammesHomeLayout.findViewById(R.id.session_home_buttons_programmes);
        for (ProgramButtonTextAndColor programmeTrack : programmesHome.getTraksHomeArrayList()) {
            TrackButtonView trackDiscoverCardView = new TrackButtonView(this, programmeTrack);
            daysContainers.addView(trackDiscoverCardView);
        }

    }

    private void createToolBar() {
        toolBar = (RelativeLayout) findViewById(R.id.toolbarAgenda);
        sideMenu = (FrameLayout) toolBar.findViewById(R.id.toogleMenu_container);
        sideMenu.setOnClickListener(this);
        searchIconBar = (FrameLayout) findViewById(R.id.search_container);
        searchIconBar.setOnClickListener(this);
        TextView titleAgenda = (TextView) toolBar.findViewById(R.id.title);
        titleAgenda.setText(getResources().getString(R.string.agenda));
    }


    /**
     * Days arrive later as UIThreadSessionsEvent. Failures are printed and ignored like the other
     * requests.
     */
    private void getEventDayForCardDays() {
        try {
            GetSessionsFactory.getInstance().setContext(this);
            GetSessionsFactory.getInstance().getSessionDays();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each day gets a view, and the boolean marks the last one. With four days, only the element
     * whose last occurrence is index 3 gets true. An element equal to the last one also gets true,
     * because lastIndexOf compares with equals and finds the later copy.
     */
    private void seDataDiscoverAgendaDay(CardDaysHomeDiscover discoverAgendaDays) {
        CardView cardAgendaLayout = (CardView) findViewById(R.id.agenda_discover_card);
        LinearLayout daysContainers = (LinearLayout) cardAgendaLayout.findViewById(R.id.principal_card_container_days);

        for (SessionDaysList sessionDaysList : discoverAgendaDays.getAgendaDayHomeArrayList()) {

            if (discoverAgendaDays.getAgendaDayHomeArrayList().lastIndexOf(sessionDaysList) == discoverAgendaDays.getAgendaDayHomeArrayList().size() - 1) {
                CardAgendaDaysHomeCardView cardAgendaDaysHome = new CardAgendaDaysHomeCardView(this, sessionDaysList, true);
                daysContainers.addView(cardAgendaDaysHome);
            } else {
                CardAgendaDaysHomeCardView cardAgendaDaysHome = new CardAgendaDaysHomeCardView(this, sessionDaysList, false);
                daysContainers.addView(cardAgendaDaysHome);

            }
        }
    }


    /**
     * Refills the discover card. The container is looked up on the first call, then cleared on
     * later calls so earlier sessions are not kept.
     */
    private void seDataDiscoverSessionsDay(CardTodaySessionsHome todaySessions) {
        sessionsContainersEmpty = (LinearLayout) cardAgendaDaysDiscoverLayout.findViewById(R.id.principal_card_container_sessions_empty);
        if (sessionsContainers != null) {
            sessionsContainers.removeAllViews();
        } else {
            sessionsContainers = (LinearLayout) cardAgendaDaysDiscoverLayout.findViewById(R.id.principal_card_container_sessions);
        }
        // The title and the more button are looked up from the activity's whole layout, not from
        // the discover card.
        TextView showAllTodaySessionsBtn = (TextView) findViewById(R.id.button_today_sessions_more);
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(todaySessions.getTitle());
        showAllTodaySessionsBtn.setOnClickListener(this);
        // With three sessions, three views are added and only the third gets true. An empty list
        // hides the container, shows the placeholder and makes the more button INVISIBLE, which
        // unlike GONE keeps its space in the layout.
        if (todaySessions.getSessionHomeArrayList().size() > 0) {
            for (SessionHome sessionDayEventHome : todaySessions.getSessionHomeArrayList()) {
                if (todaySessions.getSessionHomeArrayList().lastIndexOf(sessionDayEventHome) == todaySessions.getSessionHomeArrayList().size() - 1) {
                    CardAgendaSessionsDaysHomeCardView cardAgendaSessionDaysHome = new CardAgendaSessionsDaysHomeCardView(this, sessionDayEventHome, true);
                    sessionsContainers.addView(cardAgendaSessionDaysHome);
                } else {
                    CardAgendaSessionsDaysHomeCardView cardAgendaSessionDaysHome = new CardAgendaSessionsDaysHomeCardView(this, sessionDayEventHome, false);
                    sessionsContainers.addView(cardAgendaSessionDaysHome);

                }
            }
            sessionsContainers.setVisibility(View.VISIBLE);
            sessionsContainersEmpty.setVisibility(View.GONE);
            showAllTodaySessionsBtn.setVisibility(View.VISIBLE);
        } else {
            sessionsContainers.setVisibility(View.GONE);
            sessionsContainersEmpty.setVisibility(View.VISIBLE);
            showAllTodaySessionsBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches on view id. Ids not handled here, such as menu items, fall through to the parent
     * class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toogleMenu_container) {
            toogleMenu();
        }else if (v.getId() == R.id.search_container) {
            // The search is limited to sessions. The request pairs the session entity type with a
            // detail intent under the key "idSession" and a list intent that already carries type
            // "all", along with the strings "query" and "type".
            Intent searchIntent = new Intent(getBaseContext(), MainOmniSearchActivity.class);
            Intent intentSessionDetails = new Intent(this, SessionDetailActivity.class);
            Intent intentListSessions = new Intent(this, SessionsListActivity.class);
            intentListSessions.putExtra("type", "all");
            OmniSearchRequest sessionsRequest = new OmniSearchRequest(
                    FtsEntity.EntityType.SESSION,
                    intentSessionDetails,
                    "idSession",
                    intentListSessions,
                    "query",
                    "type");
            ArrayList<OmniSearchRequest> list = new ArrayList<OmniSearchRequest>(1);
            list.add(sessionsRequest);
            // The requests travel as a parcelable list under this extra key, and the search screen
            // reads them back from it.
            searchIntent.putParcelableArrayListExtra("net.norlanex.parm.requests", list);
            launchActivity(searchIntent);
            // The analytics action is built by joining string resources, here the screen name
            // followed by the search action.
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.age_slnd) + getString(R.string.action_omnisearch), getString(R.string.label_click), AnalitycsApplication.getInstance(this));

        } else if (v.getId() == R.id.button_today_sessions_more) {
            // The more button opens the full session list filtered to today's date.
            goFilterActivity("all", new Date());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.age_slnd) + "_" + getString(R.string.card_discover_sessions) + getString(R.string.action_more), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        } else if (v.getId() == R.id.card_agenda_row_btn_by_favourite) {
            goFilterActivity("favourites", new Date());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_agenda), getString(R.string.action_age_slnd_filt_fav), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        } else if (v.getId() == R.id.card_agenda_row_btn_by_notes) {
            goFilterActivity("notes", new Date());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_agenda), getString(R.string.action_age_slnd_filt_notes), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        } else {
            super.onClick(v);
        }
    }


    /**
     * private method to launch the next activity
     */
    private void launchActivity(Intent intentToLaunch) {
        if (intentToLaunch != null) {
            this.startActivity(intentToLaunch);
        }
    }

    /**
     * A tap on a session in the discover card opens its detail, passing the session id under
     * "idSession".
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadOnClickEventHomeSessionToday uiThreadOnClickEventDetails) {
        Intent intentSessionDetails = new Intent(this, SessionDetailActivity.class);
        intentSessionDetails.putExtra("idSession", uiThreadOnClickEventDetails.getIdSessionToday());
        startActivity(intentSessionDetails);
    }

    /**
     * Wraps the received days in a titled card bean and renders them. The list is also kept in
     * daysForFramgents.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadSessionsEvent uiAgendaDaysEvent) {
        CardDaysHomeDiscover discoverAgendaDays = new CardDaysHomeDiscover();
        discoverAgendaDays.setTitle(getResources().getString(R.string.agenda_discover_days_title));
        discoverAgendaDays.setAgendaDayHomeArrayList(uiAgendaDaysEvent.getAgendaItems());
        daysForFramgents = uiAgendaDaysEvent.getAgendaItems();
        seDataDiscoverAgendaDay(discoverAgendaDays);
    }


    /**
     * Both discover cards are reset to non-empty first, so an earlier empty state is undone. The
     * title then depends on the event phase. A default case with no match uses the pre-event
     * title.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadDiscoverSessionsEvent uiThreadTodaySessionsEvent) {
        CardTodaySessionsHome discoverSessions = new CardTodaySessionsHome();
        discoverSessions.setSessionHomeArrayList(uiThreadTodaySessionsEvent.getSessionsTodayHome());
        cardAgendaDaysDiscoverLayout.setVisibility(View.VISIBLE);
        cardAgendaDaysDiscoverLayoutEmpty.setVisibility(View.GONE);
        switch (StateMachine.getInstance().getMWCState(this)) {
            case PRE_EVENT:
                discoverSessions.setTitle(getResources().getString(R.string.agenda_discover_sessions));
                seDataDiscoverSessionsDay(discoverSessions);
                break;
            case EVENT:
                discoverSessions.setTitle(getResources().getString(R.string.agenda_title_card_sessions_today));
                // Only during the event does an empty list swap in the separate empty card. In the
                // other phases, seDataDiscoverSessionsDay shows its own inline placeholder.
                if (discoverSessions.getSessionHomeArrayList().size() <= 0) {
                    cardAgendaDaysDiscoverLayout.setVisibility(View.GONE);
                    cardAgendaDaysDiscoverLayoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    seDataDiscoverSessionsDay(discoverSessions);
                }
                break;
            case POST_EVENT:
                discoverSessions.setTitle(getResources().getString(R.string.agenda_title_conference_presentations));
                seDataDiscoverSessionsDay(discoverSessions);
                break;
            default:
                discoverSessions.setTitle(getResources().getString(R.string.agenda_discover_sessions));
                seDataDiscoverSessionsDay(discoverSessions);
        }
    }

    /**
     * Builds the programmes card from the track texts and colours. Each call appends buttons to
     * that card.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadProgrammesButtonsTextsAndColorsEvent uiThreadProgrammesButtonsTextsAndColorsEvent) {
        CardProgrammesSessionHome programmesSessionsHome = new CardProgrammesSessionHome();
        programmesSessionsHome.setTitle(getResources().getString(R.string.agenda_title_card_agenda_programmes));
        programmesSessionsHome.setTraksHomeArrayList(uiThreadProgrammesButtonsTextsAndColorsEvent.getProgrammesButtonsTextsAndColors());
        setCardProgrammesButtons(programmesSessionsHome);
    }

    /**
     * The programme name becomes the list's "type" filter, and today's date becomes the day.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent uiThreadOnclickEventSessionsProgrammesButtonsHomeEvent) {
        goFilterActivity(uiThreadOnclickEventSessionsProgrammesButtonsHomeEvent.getNameProgramme(), new Date());
    }

    /**
     * Opens every session on the tapped day. The analytics action joins the date's string form
     * onto a resource string.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadOnClickEventHomeAgendaDay uiThreadOnClickEventDetails) {
        goFilterActivity("all", uiThreadOnClickEventDetails.getDateAgendaDay());
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_agenda), getString(R.string.age_slnd_filt) + uiThreadOnClickEventDetails.getDateAgendaDay(), getString(R.string.label_day), AnalitycsApplication.getInstance(this));
    }

    /**
     * A favourite tap raised by a card shows the sign-in dialog. It carries an intent back to this
     * screen.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadOnClickSessionFavouriteIcon uiThreadOnClickFavouriteIcon) {
        Intent intent = new Intent(this, AgendaHomeActivity.class);
        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(this, intent);
        notSignedInDialog.loginDialog();
    }

    /**
     * Clears the session views and requests them again. sessionsContainers must already be set,
     * which holds only after a discover-sessions result has been rendered.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadOnClickRefreshSessionFavouriteCard uiThreadOnClickRefreshFavouriteCard) {
        sessionsContainers.removeAllViews();
        getTodaySessions();
    }

    /**
     * After logout the views are rebuilt for the signed-out state, which also triggers a new
     * session request.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIThreadLogoutFinishedEvent uiThreadOnLogout) {
        initLoginStateViews();
    }

    /**
     * The day is sent as text in day-month-year form with zero padding, using the default time
     * zone. For example, 3 March 2015 becomes "03-03-2015". MM counts months from 1, unlike
     * Calendar.
     */
    private void goFilterActivity(String filterItem, Date dateSelected) {
        Intent filterIntent = new Intent(this, SessionsListActivity.class);
        filterIntent.putExtra("type", filterItem);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String s = sdf.format(dateSelected);
        filterIntent.putExtra("day", s);
        startActivity(filterIntent);
    }

    /**
     * Supplies the screen name used by the parent class for screen-view tracking.
     */
    @Override
    protected String getKPIScreenAction() {
        // Return SCREEN name
        return getString(R.string.age_slnd);
    }

    /**
     * An empty string means the screen-view event carries no label.
     */
    @Override
    protected String getKPIScreenLabel() {
        // No label needed on SCREEN View events
        return "";
    }

}
