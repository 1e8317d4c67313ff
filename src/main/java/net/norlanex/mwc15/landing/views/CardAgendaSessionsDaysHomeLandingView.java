/*
 * Builds one session row for the landing screen as a self-inflating RelativeLayout. The
 * constructor stores the session and then calls init, which inflates the row layout into this
 * view, looks up its children, hides the divider for the last row, registers the tap listener and
 * finally calls setData. setData copies the session's name, location, time range, day label and
 * optional colour into those children. A tap posts an event carrying only the session id on the
 * default EventBus, so the row itself holds no navigation logic.
 */
package net.norlanex.mwc15.landing.views;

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
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingSession;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.date.DateConversion;

public class CardAgendaSessionsDaysHomeLandingView extends RelativeLayout implements View.OnClickListener {

    private final boolean logued;
    private RelativeLayout clickableLayoutSession;
    private ImageView calendarIcon;
    private FrameLayout calendarBackground;
    private TextView dayTxt;
    private LinearLayout divider;
    private TextView sessionsLocationTextView;
    private TextView sessionsNameTextView;
    private TextView sessionsTimeTextView;
    private Context context;
    private final SessionHome sessionDayEventHome;
    private final Utils utils;

    public CardAgendaSessionsDaysHomeLandingView(Context context, SessionHome sessionDayEventHome, boolean lastElement, boolean logued) {
        super(context);
        this.context = context;
        this.sessionDayEventHome = sessionDayEventHome;
        this.logued = logued;
        // Utils has to exist before init runs, because setData, which init calls, uses it to build
        // the day label.
        utils = new Utils(context);
        init(context, lastElement);
    }

    private void init(Context context, boolean lastElement) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views to this row and returns
        // this row, so root and this are the same view, which is why the plain findViewById used
        // for dayTxt finds the same children.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.landing_sessions_today_row_container, this);
        clickableLayoutSession = (RelativeLayout) root.findViewById(R.id.session_clickable_layout);
        calendarIcon = (ImageView) root.findViewById(R.id.card_row_icon_session);
        calendarBackground = (FrameLayout) root.findViewById(R.id.row_icon_session_container);
        dayTxt = (TextView) findViewById(R.id.num_day_icon_session);

        sessionsNameTextView = (TextView) root.findViewById(R.id.card_row_session_name);
        sessionsLocationTextView = (TextView) root.findViewById(R.id.card_session_location_hall);
        sessionsTimeTextView = (TextView) root.findViewById(R.id.card_session_time);

        divider = (LinearLayout) root.findViewById(R.id.divider_exhibitors);
        // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
        // height as the others while showing no line.
        if (lastElement) {
            divider.setVisibility(INVISIBLE);
        }
        clickableLayoutSession.setOnClickListener(this);

        setData();
    }

    private void setData() {
        sessionsNameTextView.setText(sessionDayEventHome.getName());
        sessionsLocationTextView.setText(sessionDayEventHome.getLocation());
        sessionsTimeTextView.setText(DateConversion.formatHourAndMinutesRange(sessionDayEventHome.getStartTime(),
                                                      sessionDayEventHome.getEndTime()));
        dayTxt.setText(utils.getDayString(sessionDayEventHome.getDay()));
        // A null or empty colour leaves the layout's default background; any other value must be a
        // string Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (sessionDayEventHome.getColor() != null &&!"".equalsIgnoreCase(sessionDayEventHome.getColor())){
            calendarBackground.setBackgroundColor(Color.parseColor(sessionDayEventHome.getColor()));
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new UIThreadOnClickEventLandingSession(sessionDayEventHome.getId()));
    }
}
