/*
 * Shows one session row: name, location, start and end time, a day label from Utils, and a
 * calendar icon that is on when the session's date is today. Tapping the row opens
 * SessionDetailActivity for the session id. The listener set in setData replaces the one
 * registered in init, because setData runs after it.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnClickEventSpeakerSession;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SessionsFilterItemView extends RelativeLayout implements View.OnClickListener {

    private UiUtils uiUtils;
    private final SessionHome sessionHome;
    private final Utils utils;
    private ImageView calendarIcon;
    private TextView sessionsNameTextView;
    private TextView sessionsLocationTextView;
    private TextView sessionsTimeTextView;
    private TextView dayTxt;
    private Context context;
    private LinearLayout divider;
    private RelativeLayout clickableLayoutSession;


    public SessionsFilterItemView(Context context, SessionHome sessionHome, boolean lastItem) {
        super(context);
        this.context = context;
        this.sessionHome = sessionHome;
        utils = new Utils(context);
        init(lastItem);
    }

    private void init(boolean lastItem) {
        uiUtils = new UiUtils(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.sessions_today_container_row, this);
        clickableLayoutSession = (RelativeLayout) findViewById(R.id.session_clickable_layout);
        calendarIcon = (ImageView) findViewById(R.id.row_icon_session);
        sessionsNameTextView = (TextView) findViewById(R.id.row_session_name);
        sessionsLocationTextView = (TextView) findViewById(R.id.session_location_hall);
        sessionsTimeTextView = (TextView) findViewById(R.id.session_time);
        dayTxt = (TextView) findViewById(R.id.num_day_icon_session);
        divider = (LinearLayout) rootView.findViewById(R.id.divider_exhibitors);
        if (lastItem) {
            // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
            // others.
            divider.setVisibility(INVISIBLE);
        }
        clickableLayoutSession.setOnClickListener(this);
        setData();
    }

    private void setData() {
        sessionsNameTextView.setText(sessionHome.getName());
        sessionsLocationTextView.setText(sessionHome.getLocation());
        // A start of "10:00" and an end of "11:30" give "10:00 - 11:30". A null value shows as the
        // text "null", because string concatenation converts it.
        sessionsTimeTextView.setText(sessionHome.getStartTime() + " - " + sessionHome.getEndTime());
        dayTxt.setText(utils.getDayString(sessionHome.getDay()));
        if (utils.isToday(sessionHome.getEventDate())) {
            calendarIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_cal_on));
        } else {
            calendarIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_cal_off));
        }
        clickableLayoutSession.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SessionDetailActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity. With it set, the launch works whichever context
                // built this view.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra key is the literal "idSession", and the detail activity has to read
                // the same key.
                intent.putExtra("idSession", sessionHome.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new UIThreadOnClickEventSpeakerSession(sessionHome.getId()));

    }
}
