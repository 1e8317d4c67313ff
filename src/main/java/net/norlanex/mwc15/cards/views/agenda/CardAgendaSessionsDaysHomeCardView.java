/*
 * Builds one home-screen row for a single session, showing its name, location, time range, day
 * number, colour, favourite star and notes marker. The constructor stores the SessionHome and
 * creates Utils before init inflates the layout and calls setData. A tap on the row posts the
 * session id on the default EventBus and sends an analytics event. A tap on the star toggles the
 * favourite through GetSessionsFactory when the user is signed in, and otherwise posts
 * UIThreadOnClickSessionFavouriteIcon. The SessionHome favourite flag is shared state: it is
 * flipped only after the factory call succeeds, the icon is redrawn from it, and clearing it posts
 * a refresh event.
 */
package net.norlanex.mwc15.cards.views.agenda;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeSessionToday;
import net.norlanex.mwc15.cards.events.UIThreadOnClickRefreshSessionFavouriteCard;
import net.norlanex.mwc15.cards.events.UIThreadOnClickSessionFavouriteIcon;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Class to represent a card on home page
 *
 */
public class CardAgendaSessionsDaysHomeCardView extends RelativeLayout implements View.OnClickListener{

    private final Utils utils;
    /**
     * The reference is final, but its favourite flag is changed in place by setFavSession on every
     * successful toggle.
     */
    private final SessionHome sessionDayEventHome;
    private RelativeLayout clickableLayoutSession;
    private TextView sessionsNameTextView;
    private FrameLayout calendarBackground;
    private TextView sessionsDayCalendar;
    private TextView sessionsLocationTextView;
    private TextView sessionsTimeTextView;
    private LinearLayout divider;
    private UiUtils uiUtils;
    private ImageView notesIcon;
    private ImageView favIcon;
    private Context context;

    /**
     * Constructor to initialize params.
     * @param context           the context
     * @param sessionEventHome  sessionEventHome
     * @param isLastItem        if is the last item to create a delimiter card
     */
    public CardAgendaSessionsDaysHomeCardView(Context context,SessionHome sessionEventHome, boolean isLastItem) {
        super(context);
        this.context = context;

        // Assigned before init because setData, called at the end of init, reads this field and
        // utils.
        this.sessionDayEventHome=sessionEventHome;
        utils = new Utils(context);
        init(context, isLastItem);
    }

    /**
     * Method to inflate the view and set the attributes for the form of the ui.
     * @param context the context
     * @param isLastItem if is the last item to create a delimiter card
     */
    private void init(Context context, boolean isLastItem) {
        uiUtils = new UiUtils(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to this row and returns this row,
        // so rootView and this are the same view.
        RelativeLayout rootView=(RelativeLayout)inflater.inflate(R.layout.sessions_today_container, this);

        clickableLayoutSession=(RelativeLayout)rootView.findViewById(R.id.session_clickable_layout);

        calendarBackground=(FrameLayout)rootView.findViewById(R.id.card_row_icon_session_container);
        notesIcon=(ImageView)rootView.findViewById(R.id.notes_icon_st);
        favIcon = (ImageView)rootView.findViewById(R.id.fav_image_st);

        sessionsNameTextView=(TextView)rootView.findViewById(R.id.card_row_session_name);
        sessionsLocationTextView=(TextView)rootView.findViewById(R.id.card_session_location_hall);

        sessionsTimeTextView=(TextView)rootView.findViewById(R.id.card_session_time);

        divider = (LinearLayout) rootView.findViewById(R.id.divider_exhibitors);
        sessionsDayCalendar=(TextView)rootView.findViewById(R.id.num_day_icon_session);

        if(isLastItem){
            // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
            // others.
            divider.setVisibility(View.INVISIBLE);
        }
        clickableLayoutSession.setOnClickListener(this);
        notesIcon.setOnClickListener(this);
        favIcon.setOnClickListener(this);

        setData();
    }

    /**
     * Method to set the data in the view.
     */
    private void setData() {

        sessionsNameTextView.setText(sessionDayEventHome.getName());
        sessionsLocationTextView.setText(sessionDayEventHome.getLocation());

        // The start and end values are joined with " - ", so a start of 10:00 and an end of 11:30
        // would read "10:00 - 11:30".
        sessionsTimeTextView.setText(sessionDayEventHome.getStartTime() + " - " + sessionDayEventHome.getEndTime());

        sessionsDayCalendar.setText(utils.getDayString(sessionDayEventHome.getDay()));
        // A null or empty colour leaves the background the layout gives; Color.parseColor throws
        // IllegalArgumentException for a non-empty string it cannot parse.
        if (sessionDayEventHome.getColor() != null && !"".equalsIgnoreCase(sessionDayEventHome.getColor())) {
            calendarBackground.setBackgroundColor(Color.parseColor(sessionDayEventHome.getColor()));
        }

        setImageIconFav();
        setImageIconNotes();
    }

    @Override
    public void onClick(View v) {
        // The same listener serves several child views, so the clicked view's id picks the action.
        if (v.getId() == R.id.session_clickable_layout) {
            EventBus.getDefault().post(new UIThreadOnClickEventHomeSessionToday(sessionDayEventHome.getId()));
            //Analitycs  Agenda Item.
            GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general), context.getString(R.string.age_slnd) + context.getString(R.string.action_age_item), context.getString(R.string.label_click), AnalitycsApplication.getInstance(context));
        } else if(v.getId()== R.id.fav_image_st){
            // Signed-in state is read from the StateMachine singleton at click time, so the star's
            // behaviour follows the current sign-in state.
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                toogleIcon();
            } else {
                EventBus.getDefault().post(new UIThreadOnClickSessionFavouriteIcon());
            }

        }
    }

    /**
     * Toggles the favourite state of the session through GetSessionsFactory
     * and refreshes the icon.
     */
    private void toogleIcon() {
        // The factory is a shared instance, so its context is set before every toggle. Any
        // exception is only printed, and the local flag and icon below are left as they are.
        try {
            GetSessionsFactory.getInstance().setContext(context);
            GetSessionsFactory.getInstance().toggleFavourite(sessionDayEventHome.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The order matters: the factory toggles first, then the local flag flips, then the icon
        // is redrawn from that flag, so drawing before the flip would show the old state.
        setFavSession();
        setImageIconFav();
        // Checked after the flip, so this is true only when the session was just removed from
        // favourites; for example, a starred session that is tapped ends with the flag false and
        // posts the refresh event, while adding a favourite posts nothing.
        if (!sessionDayEventHome.isFavourite()) {
            EventBus.getDefault().post(new UIThreadOnClickRefreshSessionFavouriteCard());
        }
    }

    /**
     * Flips the local flag and picks the analytics label that matches the new state, the off label
     * when unfavouriting and the on label when favouriting, then sends one event either way.
     */
    private void setFavSession() {
        String labelAnlt;
        if (sessionDayEventHome.isFavourite()) {
            sessionDayEventHome.setFavourite(false);
            labelAnlt = context.getString(R.string.label_click_off);
        } else {
            sessionDayEventHome.setFavourite(true);
            labelAnlt = context.getString(R.string.label_click_on);
        }
        //Analitycs
        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general), context.getString(R.string.age_slnd) + context.getString(R.string.action_age_fav_button), labelAnlt, AnalitycsApplication.getInstance(context));
    }

    /**
     * Chooses the star drawable from the current flag; it runs once during setup and again after
     * each successful toggle.
     */
    private void setImageIconFav() {
        if (sessionDayEventHome.isFavourite()) {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_on));
        } else {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_off));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the notes icon's space, so rows with and without notes line
     * up.
     */
    private void setImageIconNotes() {
        if (sessionDayEventHome.isNotes()) {
            notesIcon.setVisibility(View.VISIBLE);
        } else {
            notesIcon.setVisibility(View.INVISIBLE);
        }
    }
}
