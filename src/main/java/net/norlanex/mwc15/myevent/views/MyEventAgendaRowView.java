/*
 * Builds one agenda row from a SessionHome. The constructor inflates the row layout into this
 * view, looks up its children and fills them from the session. A tap on the row body sends an
 * analytics event and opens SessionDetailActivity with the session id. A tap on the favourite icon
 * asks GetSessionsFactory to toggle the favourite. Only if that call does not throw, the row flips
 * the session's own flag and swaps the icon. The same SessionHome object is kept for the row's
 * life and is changed in place by that toggle.
 */
package net.norlanex.mwc15.myevent.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.utils.commonutils.Utils;

/**
 * Represents a session row item
 */
public class MyEventAgendaRowView extends RelativeLayout implements View.OnClickListener  {
    private TextView sessionsNameTextView;
    private TextView sessionsLocationTextView;
    private TextView sessionsTimeTextView;
    private FrameLayout calendarBackground;
    private TextView dayTxt;
    private ImageView calendarIcon;
    private ImageView favIcon;
    private ImageView notesIcon;
    private LinearLayout divider;
    private RelativeLayout clickableLayoutSession;
    private final Utils utils;
    /**
     * Session shown by this row; setFavourite writes its favourite flag directly, so any other
     * holder of this object sees the new value.
     */
    private final SessionHome sessionDayEventHome;
    private Context context;

    /**
     * isLastItem only controls whether the divider is hidden.
     */
    public MyEventAgendaRowView(Context context, SessionHome sessionDayEventHome, boolean isLastItem)  {
        super(context);
        this.context =context;
        this.sessionDayEventHome = sessionDayEventHome;
        this.utils = new Utils(context);
        init(context, isLastItem);
    }

    private void init(Context context, boolean isLastItem)   {

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout's views to this row and returns the row
        // itself, which is why the cast to RelativeLayout holds.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.my_event_agenda_row, this);

        clickableLayoutSession = (RelativeLayout) rootView.findViewById(R.id.my_event_session_clickable_layout);

        calendarIcon = (ImageView) rootView.findViewById(R.id.my_event_card_row_icon_session);

        calendarBackground =(FrameLayout) rootView.findViewById(R.id.my_event_row_icon_session_container);

        // Looked up on this rather than rootView; both are the same tree.
        dayTxt =(TextView)findViewById(R.id.my_event_num_day_icon_session);

        sessionsNameTextView = (TextView) rootView.findViewById(R.id.my_event_card_row_session_name);

        sessionsLocationTextView = (TextView) rootView.findViewById(R.id.my_event_card_session_location_hall);

        sessionsTimeTextView = (TextView) rootView.findViewById(R.id.my_event_card_session_time);

        divider = (LinearLayout) rootView.findViewById(R.id.my_event_divider);

        favIcon = (ImageView)rootView.findViewById(R.id.my_event_card_session_row_fav_image);
        notesIcon = (ImageView)rootView.findViewById(R.id.my_event_card_session_row_notes_icon);

        // INVISIBLE rather than GONE, so the last row keeps the divider's space.
        if(isLastItem){
            divider.setVisibility (View.INVISIBLE);
        }

        // Both listeners go to onClick, which tells the two views apart by id.
        clickableLayoutSession.setOnClickListener(this);
        favIcon.setOnClickListener(this);

        // Must run after every lookup above, since setData writes into those views.
        setData();

    }

    /**
     * Sets the sessions data.
     */
    private void setData() {

        sessionsNameTextView.setText(sessionDayEventHome.getName());
        sessionsLocationTextView.setText(sessionDayEventHome.getLocation());
        sessionsTimeTextView.setText(sessionDayEventHome.getStartTime() + " - " + sessionDayEventHome.getEndTime());
        dayTxt.setText(utils.getDayString(sessionDayEventHome.getDay()));
        // A null or empty colour keeps the layout's background; otherwise the string is parsed,
        // e.g. "#FF0000" paints the icon container red.
        if(sessionDayEventHome.getColor()!=null && !"".equalsIgnoreCase(sessionDayEventHome.getColor())){
            calendarBackground.setBackgroundColor(Color.parseColor(sessionDayEventHome.getColor()));
        }

        // A non-favourite row hides the favourite icon, which also carries a click listener; the
        // later toggle changes only its drawable, never its visibility.
        if(sessionDayEventHome.isFavourite()){
            favIcon.setVisibility(View.VISIBLE);
        }else{
            favIcon.setVisibility(View.INVISIBLE);
        }

        if(sessionDayEventHome.isNotes()){
            notesIcon.setVisibility(View.VISIBLE);
        }else {
            notesIcon.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    public void onClick(View v) {
         // Row body tap: analytics first, then the detail screen with extra "idSession" holding
         // the session id.
         if(v.getId() == R.id.my_event_session_clickable_layout){

             GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_my_event),
                     this.getContext().getString(R.string.my_event_session_detail), context.getString(R.string.label_click)
                     , AnalitycsApplication.getInstance(context));

             Intent intent = new Intent(context, SessionDetailActivity.class);
            intent.putExtra("idSession", sessionDayEventHome.getId());
            context.startActivity(intent);
         }else if(v.getId() == R.id.my_event_card_session_row_fav_image){
             toogleIcon();
         }

    }

    /**
     * The stored toggle is attempted first, and its exceptions are only printed. The local flag
     * and icon flip only when it did not throw.
     */
    private void toogleIcon(){
        try {
            // The factory instance is shared, so the context is set on it before each toggle.
            GetSessionsFactory.getInstance().setContext(context);
            GetSessionsFactory.getInstance().toggleFavourite(sessionDayEventHome.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reached only when both factory calls returned normally.
        setFavourite();
    }

    /**
     * Flips the flag from its current value (true becomes false, false becomes true), then redraws
     * the icon to match.
     */
    public void setFavourite(){
        if(sessionDayEventHome.isFavourite()){
            sessionDayEventHome.setFavourite(false);
        }else{
            sessionDayEventHome.setFavourite(true);
        }

        setFavouriteIcon();
    }

    public void setFavouriteIcon(){
        // ic_fav_on for a favourite, ic_fav_off otherwise, read from the flag after any flip.
        if(sessionDayEventHome.isFavourite()){
            favIcon.setImageDrawable(getResources().getDrawable((R.drawable.ic_fav_on)));
        }else{
            favIcon.setImageDrawable(getResources().getDrawable((R.drawable.ic_fav_off)));
        }
    }

}
