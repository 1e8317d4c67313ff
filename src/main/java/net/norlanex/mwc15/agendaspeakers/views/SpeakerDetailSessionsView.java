/*
 * Builds one row for a session on a speaker's detail screen. The constructor inflates a layout
 * into this view, fills it from the SessionHome it holds, and wires two click targets. The star
 * button first stores a favourite toggle through GetSessionsFactory by session id, and only then
 * flips the SessionHome flag and the icon, so the row follows the stored state. Tapping the rest
 * of the row sends two analytics events and posts the session id on the default EventBus.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnClickEventSpeakerSession;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SpeakerDetailSessionsView extends RelativeLayout implements OnClickListener{

	private TextView calendarDay;
	private ImageView calendarIcon;
	private TextView sessionsNameTextView;
	private LinearLayout divider;
	private TextView sessionsLocationTextView;
	private TextView sessionsTimeTextView;
	private ImageButton favIcon;
	private RelativeLayout clickableLayoutSession;
	/**
	 * This is the caller's object, not a copy, so each favourite flip written into it is seen by
	 * anyone else holding the same SessionHome.
	 */
	private final SessionHome sessionDayEventHome;
	private ImageButton notesIcon;
	private UiUtils uiUtils;
	/**
	 * Kept so the favourite toggle can hand it to GetSessionsFactory before each store call.
	 */
	private Context context;

	public SpeakerDetailSessionsView(Context context,
			final SessionHome sessionDayEventHome,boolean lastItem) {
		super(context);
		this.context = context;
		this.sessionDayEventHome = sessionDayEventHome;
		// Must run after sessionDayEventHome is assigned, because init ends in setData, which
		// reads it.
		init(context,lastItem);
	}

	private void init(Context context, boolean lastItem) {
		uiUtils = new UiUtils(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rootView = (RelativeLayout) layoutInflater.inflate(
				R.layout.sessions_today_container, this);
		clickableLayoutSession = (RelativeLayout)rootView.findViewById(R.id.session_clickable_layout);
		calendarIcon = (ImageView) rootView.findViewById(R.id.card_row_icon_session);
		calendarDay = (TextView) rootView.findViewById(R.id.num_day_icon_session);
		sessionsNameTextView = (TextView) rootView.findViewById(R.id.card_row_session_name);
		sessionsLocationTextView = (TextView) rootView.findViewById(R.id.card_session_location_hall);
		sessionsTimeTextView = (TextView) rootView.findViewById(R.id.card_session_time);
		divider = (LinearLayout) rootView.findViewById(R.id.divider_exhibitors);
		favIcon = (ImageButton)rootView.findViewById(R.id.fav_image_st);
		favIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toogleIcon();
			}
		});
		notesIcon = (ImageButton)rootView.findViewById(R.id.notes_icon_st);
		if(lastItem){
			// INVISIBLE rather than GONE keeps the last row the same height as the others while
			// hiding its separator.
			divider.setVisibility(View.INVISIBLE);
		}
		clickableLayoutSession.setOnClickListener(this);
		setData();
	}

	private void setData() {
		sessionsNameTextView.setText(sessionDayEventHome.getName());
		sessionsLocationTextView.setText(sessionDayEventHome.getLocation());
		// Joins the two times with a dash, e.g. start "09:00" and end "10:30" give "09:00 -
		// 10:30".
		sessionsTimeTextView.setText(sessionDayEventHome.getStartTime() + " - " + sessionDayEventHome.getEndTime());
		calendarIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_agenda_calendar));
		// parseColor throws IllegalArgumentException if the session's color string is not a form
		// it accepts, such as "#RRGGBB".
		calendarIcon.setBackgroundColor(Color.parseColor(sessionDayEventHome.getColor()));
		calendarDay.setText(uiUtils.getTextNumberFromInt(sessionDayEventHome.getDay()));
		setFavouriteIcon(favIcon);
		setNotes();
		
	}
	
	private void setNotes() {
		if(sessionDayEventHome.isNotes()){
			notesIcon.setVisibility(VISIBLE);
		}else{
			// INVISIBLE keeps the icon's slot, so rows with and without notes line up the same
			// way.
			notesIcon.setVisibility(INVISIBLE);
		}
		
	}

	/**
	 * Stores the toggle by session id, then flips the local flag and icon. When the factory call
	 * throws, nothing flips.
	 */
	private void toogleIcon() {
		try {
			GetSessionsFactory.getInstance().setContext(context);
			GetSessionsFactory.getInstance().toggleFavourite(sessionDayEventHome.getId());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		setFavourite();
	}

	/**
	 * Flips only the in-memory flag and the icon, without storing anything; toogleIcon calls it
	 * only after the store call returns normally.
	 */
	public void setFavourite(){
		if(sessionDayEventHome.isFavourite()){
			sessionDayEventHome.setFavourite(false);
		}else{
			sessionDayEventHome.setFavourite(true);
		}
		setFavouriteIcon(favIcon);
	}

	/**
	 * Draws the on or off star from the current flag; used both for the first display and after
	 * each flip.
	 */
	public void setFavouriteIcon(ImageButton iconFav) {
		if(sessionDayEventHome.isFavourite()){
			iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_on));
		}else{
			iconFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_off));
		}
	}


	@Override
	public void onClick(View v) {
		// Each tap sends two events: this one's action is the class's simple name followed by the
		// action string, and the next puts the spe_detail string in front instead.
		GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),
				this.getClass().getSimpleName().concat(context.getString(R.string.action_age_item)), context.getString(R.string.label_click),
		   		AnalitycsApplication.getInstance(context));
		GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),
				context.getString(R.string.spe_detail).concat(context.getString(R.string.action_age_item)), context.getString(R.string.label_click),
		   		AnalitycsApplication.getInstance(context));
		// Only the session id travels on the bus, so subscribers must look the session up from it.
		EventBus.getDefault().post(new UIThreadOnClickEventSpeakerSession(sessionDayEventHome.getId()));
	}

}
