/*
 * Binds a list of SessionHome items to rows showing name, location, time span, day, track colour
 * and the favourite and notes icons. Tapping a row opens SessionDetailActivity with the session
 * id. Tapping the favourite icon, when signed in, asks GetSessionsFactory to toggle the favourite
 * and then flips the local flag and refreshes; otherwise it shows a login dialog. As rows attach
 * to and detach from the window, their positions are matched against indexTracks to update an
 * outside title TextView, and mPosition, set on each bind, links binding to that detach logic.
 */
package net.norlanex.mwc15.agendaspeakers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.agendaspeakers.beans.IndexTrack;
import net.norlanex.mwc15.agendaspeakers.recyclerviewholders.SessionFilterViewHolder;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.Utils;

public class SessionFilterDayAdapter extends RecyclerView.Adapter<SessionFilterViewHolder>{


    /**
     * Position of the most recently bound row; onViewDetachedFromWindow retitles only when a
     * detaching row lies before it.
     */
    private int mPosition=0;
    private final List<SessionHome> items;
	private final Context context;
    private Activity activity;
    /**
     * Each entry pairs a list position where a track begins with that track's name.
     */
    private final ArrayList<IndexTrack> indexTracks;
    private final TextView titleProgramme;
    private final RecyclerView sessionsList;
    private final Utils utils;
    private final LinearLayout noDataList;


    public SessionFilterDayAdapter(ArrayList<SessionHome> items, Context context,
                                   ArrayList<IndexTrack>  indexTracks, TextView texViewProgramme, RecyclerView sessionsList,
                                   LinearLayout noDataList, Activity activity) {
        this.items = items;
        this.indexTracks = indexTracks;
        this.titleProgramme = texViewProgramme;
        this.sessionsList = sessionsList;
        this.noDataList = noDataList;


        this.context = context;
        this.activity = activity;

        // Built once per adapter; used for the day label.
        this.utils = new Utils(context);

    }


    @Override
    public SessionFilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sessions_today_container_row, viewGroup, false);
        return new SessionFilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SessionFilterViewHolder viewHolder, int position) {
        // Final so the click listeners capture this row's item; they are set again on every bind,
        // so a recycled view acts on its current item.
        final SessionHome sessionHome = items.get(position);
        mPosition=position;

        viewHolder.sessionsNameTextView.setText(sessionHome.getName());
        viewHolder.sessionsLocationTextView.setText(sessionHome.getLocation());
        // Plain concatenation: a start of "9:00" and an end of "10:30" give "9:00 - 10:30".
        viewHolder.sessionsTimeTextView.setText(sessionHome.getStartTime() + " - " + sessionHome.getEndTime());



        viewHolder.dayTxt.setText(utils.getDayString(sessionHome.getDay()));


        // An empty or null colour clears the recycled view's background. Color.parseColor
        // throws IllegalArgumentException on an unparseable string.
        if(sessionHome.getColor()!=null && !"".equalsIgnoreCase(sessionHome.getColor()))
            viewHolder.calendarBackground.setBackgroundColor(Color.parseColor(sessionHome.getColor()));
        else
            viewHolder.calendarBackground.setBackgroundColor(Color.TRANSPARENT);

        // Both branches set the icon so that a recycled view never keeps the previous row's state.
        if (sessionHome.isFavourite()){
            viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_on));
        }else{
            viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_off));
        }
        if(sessionHome.isNotes()){
            viewHolder.notesIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            viewHolder.notesIcon.setVisibility(View.INVISIBLE);
        }

        viewHolder.favIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The signed state is checked at click time, not when the row is bound.
                if(StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)){
                    toogleIcon(sessionHome);
                }else{
                    goToLogin();
                }
            }
        });

        viewHolder.clickableLayoutSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SessionDetailActivity.class);
                // This flag is required when starting an activity from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("idSession", sessionHome.getId());
                context.startActivity(intent);

                GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),
                        context.getString(R.string.age_list) + context.getString(R.string.action_age_item),
                        context.getString(R.string.label_click), AnalitycsApplication.getInstance(context));
            }
        });

    }



    /**
     * Shows the login dialog, built from the activity and an intent to SessionsListActivity.
     */
    private void goToLogin(){
        Intent intent = new Intent(context, SessionsListActivity.class);
        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(activity, intent);
        notSignedInDialog.loginDialog();
    }

    /**
     * Updates only the local flag, the visibility of the list and analytics. Items are not changed
     * here, so the size check sees the list as it already stands.
     */
    private void setFavSession(SessionHome sessionHome) {
        String sse;
                if (sessionHome.isFavourite()) {
			// quitar de fav
			sessionHome.setFavourite(false);
            sse = context.getString(R.string.label_click_off);
            if(items.size() == 0){
                sessionsList.setVisibility(View.GONE);
                noDataList.setVisibility(View.VISIBLE);
            }else{
                sessionsList.setVisibility(View.VISIBLE);
                noDataList.setVisibility(View.GONE);
            }
		} else {
			// añadir a fav
			sessionHome.setFavourite(true);
            sse = context.getString(R.string.label_click_on);
        }

        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),
        context.getString(R.string.age_list) + context.getString(R.string.action_age_fav_button),
                sse, AnalitycsApplication.getInstance(context));

		// Rebinds every row so the icon shows the new state.
		notifyDataSetChanged();
	}

    private void toogleIcon(SessionHome sessionHome){
        try {
            Log.d("toggleicon", String.valueOf(sessionHome.getId()));
            GetSessionsFactory.getInstance().setContext(context);
            GetSessionsFactory.getInstance().toggleFavourite(sessionHome.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Runs only when the toggle request did not throw.
        SessionFilterDayAdapter.this.setFavSession(sessionHome);
    }


    /**
     * Uses the position as the id.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public int getItemCount() {
		return items.size();
	}

    /**
     * For each track that starts at the attached row's position, shows the previous track, or the
     * first when it is index 0. With tracks "A" at 0 and "B" at 5, attaching row 5 shows "A".
     */
    @Override
    public void onViewAttachedToWindow(SessionFilterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        for (int i = 0; i < indexTracks.size(); i++) {
            if(indexTracks.get(i).getPosition() == holder.getPosition()){
                if(i>0){
                    titleProgramme.setText(indexTracks.get(i-1).getTrack());
                }else {
                    titleProgramme.setText(indexTracks.get(i).getTrack());
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(SessionFilterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Shows the track that starts at the detaching row only when that row lies before the last
        // bound one. With row 12 last bound, row 5 leaving shows "B".
        for(IndexTrack indexTrack: indexTracks){
            if(indexTrack.getPosition() == holder.getPosition()){
                if(holder.getPosition() < mPosition){
                    titleProgramme.setText(indexTrack.getTrack());
                }
            }
        }
    }
}
