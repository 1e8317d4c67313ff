/*
 * Builds a block for one track, titled with the track name, and appends a SessionsFilterItemView
 * for each of its sessions in list order. Only a row marked as last has its divider hidden. An
 * empty session list leaves just the title.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.sessions.objects.SessionTrack;

public class SessionFilterDayItemView extends RelativeLayout {

   private final Context context;
   private final SessionTrack sessionTrack;

    public SessionFilterDayItemView(Context context,SessionTrack sessionTrack){
        super(context);
        this.context=context;
        this.sessionTrack=sessionTrack;
        init();

    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView=(RelativeLayout)inflater.inflate(R.layout.sessions_today_container_layout, this);
        LinearLayout sessionsProgrammeContainer=(LinearLayout)rootView.findViewById(R.id.programme_list_container_session_filter);
        TextView titleProgramme=(TextView)rootView.findViewById(R.id.title_programe_filter_list);
        titleProgramme.setText(sessionTrack.getTrack());
        for(SessionHome sessionHome:sessionTrack.getSessionHome()) {
            // A row counts as last when lastIndexOf finds its session at index size minus 1; with
            // sessions A, B and C only C qualifies. Because lastIndexOf matches by equals, if the
            // same session appears at indexes 0 and 2, both of those rows get lastItem true.
            if (sessionTrack.getSessionHome().lastIndexOf(sessionHome)==  sessionTrack.getSessionHome().size() - 1 ) {
                sessionsProgrammeContainer.addView(new SessionsFilterItemView(context,sessionHome,true));
            }
            else{
                sessionsProgrammeContainer.addView(new SessionsFilterItemView(context,sessionHome,false));
            }
        }

    }

}
