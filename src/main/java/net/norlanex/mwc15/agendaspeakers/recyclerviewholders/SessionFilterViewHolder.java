/*
 * Holds the views of one session row, looked up once in the constructor, so an adapter can bind
 * each row without repeating findViewById.
 */
package net.norlanex.mwc15.agendaspeakers.recyclerviewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;

public class SessionFilterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout clickableLayoutSession;
    public FrameLayout calendarBackground;
    public TextView sessionsNameTextView;
    public TextView sessionsLocationTextView;
    public TextView sessionsTimeTextView;
    public TextView dayTxt;
    public ImageView notesIcon;
    public ImageView favIcon;
    public LinearLayout divider;

    /**
     * Each lookup is cast to its field's type. A view of another type under that id throws
     * ClassCastException here, and an id missing from the layout leaves the field null.
     */
    public SessionFilterViewHolder(View itemView) {
        super(itemView);
        clickableLayoutSession=(RelativeLayout)itemView.findViewById(R.id.session_clickable_layout);
        calendarBackground=(FrameLayout)itemView.findViewById(R.id.row_icon_session_container);
        sessionsNameTextView=(TextView)itemView.findViewById(R.id.row_session_name);
        sessionsLocationTextView=(TextView)itemView.findViewById(R.id.session_location_hall);
        sessionsTimeTextView=(TextView)itemView.findViewById(R.id.session_time);
        dayTxt=(TextView)itemView.findViewById(R.id.num_day_icon_session);
        notesIcon=(ImageView)itemView.findViewById(R.id.notes_icon);
        favIcon=(ImageView)itemView.findViewById(R.id.fav_image);
        divider=(LinearLayout)itemView.findViewById(R.id.divider_exhibitors);
    }
}
