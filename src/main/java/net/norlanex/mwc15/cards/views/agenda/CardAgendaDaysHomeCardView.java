/*
 * Builds one home-screen row for an agenda day. It inflates a layout into itself, fills in the day
 * name, the session count and the day number, and highlights the calendar icon when the day is
 * today. A tap on the clickable area posts the day's date on the default EventBus. The constructor
 * stores the day data and creates Utils before init runs, because init ends in setData, which
 * reads both.
 */
package net.norlanex.mwc15.cards.views.agenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Class to represent a card on home page
 *
 */
public class CardAgendaDaysHomeCardView extends RelativeLayout implements View.OnClickListener{

    private final Utils utils;
    /**
     * Day data shown by this row and read by setData and onClick; the reference is final, so a row
     * always shows the same day.
     */
    private final net.norlanex.mwc15.services.sessions.objects.SessionDaysList agendaEventDayHome;
    private RelativeLayout clickableLayoutAgenda;
    private TextView dayTextView;
    private FrameLayout calendarBackground;
    private TextView sessionsDayCalendar;
    private ImageView calendarIcon;
    private TextView sessionsDayTextView;
    private LinearLayout divider;
    private UiUtils uiUtils;
    private Context context;

    /**
     * Constructor to initialize params.
     * @param context the context
     * @param agendaEventDayHome day event home
     * @param isLastItem if is the last item to create a delimiter card
     */
    public CardAgendaDaysHomeCardView(Context context,net.norlanex.mwc15.services.sessions.objects.SessionDaysList agendaEventDayHome, boolean isLastItem) {
        super(context);
        this.context = context;

        // Must be assigned before init, since setData reads it at the end of init; swapping these
        // lines would make setData dereference null.
        this.agendaEventDayHome=agendaEventDayHome;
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
        // With this view passed as root, inflate attaches the layout's children to this view and
        // returns this view, so the cast to RelativeLayout holds and every findViewById below
        // searches this row.
        RelativeLayout rootView=(RelativeLayout)inflater.inflate(R.layout.agenda_discover_day_container, this);

        clickableLayoutAgenda=(RelativeLayout)rootView.findViewById(R.id.agenda_clickable_layout);

        calendarBackground=(FrameLayout)rootView.findViewById(R.id.row_icon_session_container);
        dayTextView=(TextView)rootView.findViewById(R.id.card_row_day_name);
        sessionsDayTextView=(TextView)rootView.findViewById(R.id.card_number_sessions_day);
        divider = (LinearLayout) rootView.findViewById(R.id.divider_days);
        sessionsDayCalendar=(TextView)rootView.findViewById(R.id.num_day_icon_session_discover);

        // INVISIBLE rather than GONE keeps the divider's space, so the last row hides its
        // separator without changing its height.
        if(isLastItem){
            divider.setVisibility(View.INVISIBLE);
        }
        clickableLayoutAgenda.setOnClickListener(this);
        setData();
    }

    /**
     * Method to set the data in the view.
     */
    private void setData() {

        dayTextView.setText(agendaEventDayHome.getDateForTabs());
        // The count is joined to a localized word with one space, for example 3 sessions gives "3
        // " followed by the sessions string.
        sessionsDayTextView.setText(agendaEventDayHome.getSessions()+" "+getTextSessionsText());
        sessionsDayCalendar.setText(utils.getDayString(agendaEventDayHome.getDay()));
        // The date decides both the background drawable and the text colour, so the calendar icon
        // shows on with white text for today and off with light grey text for any other day.
        if (utils.isTodayDate(agendaEventDayHome.getDate())){
            calendarBackground.setBackgroundResource(R.drawable.img_cal_on);
            sessionsDayCalendar.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            calendarBackground.setBackgroundResource(R.drawable.img_cal_off);
            sessionsDayCalendar.setTextColor(context.getResources().getColor(R.color.light_grey));
        }
    }

    private String getTextSessionsText() {
        if (agendaEventDayHome.getSessions() > 1)
            return getResources().getString(R.string.sessions_lower_case);
        else
            return getResources().getString(R.string.sessions_lower_case);
    }

    @Override
    public void onClick(View v) {
        // Only the clickable layout has this listener, so the view is not checked; subscribers
        // receive the day's date to act on.
        EventBus.getDefault().post(new net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeAgendaDay(agendaEventDayHome.getDate()));
    }
}
