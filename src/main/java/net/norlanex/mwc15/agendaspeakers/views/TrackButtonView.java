/*
 * Renders one programme track as a colored button whose label and fill come from a
 * ProgramButtonTextAndColor. The constructor inflates the layout into this LinearLayout and styles
 * the button. A tap posts the track text on the default EventBus and reports it to analytics,
 * using the same text as the event label.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.objects.ProgramButtonTextAndColor;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class TrackButtonView extends LinearLayout implements OnClickListener{

	private Button btnRowTrack;
	private ImageView hallView ;
	private LinearLayout divider;
	private LinearLayout trackContainer;
	private final ProgramButtonTextAndColor trackProgramme;
	private Context context;
	private final UiUtils uiUitils;

	public TrackButtonView(Context context,
			ProgramButtonTextAndColor trackProgramme) {
		super(context);
		this.context=context;
		uiUitils = new UiUtils(context);
		this.trackProgramme = trackProgramme;

		// Runs last because it reads both trackProgramme and context, which are set above.
		initTrackButton();
	};

	private void initTrackButton() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trackContainer = (LinearLayout) layoutInflater.inflate(
				R.layout.track_programme_agenda_home, this);
		btnRowTrack = (Button)trackContainer.findViewById(R.id.card_agenda_row_btn);
		btnRowTrack.setOnClickListener(this);
		
		btnRowTrack.setText(trackProgramme.getText());
		// The cast only works when the button's background in the layout is a shape drawable; any
		// other drawable type throws ClassCastException here.
		GradientDrawable bgShape = (GradientDrawable)btnRowTrack.getBackground();		
		// parseColor accepts forms like "#FF8800" and throws IllegalArgumentException on a string
		// it cannot parse.
		bgShape.setColor(Color.parseColor(trackProgramme.getColor()));
	}

	@Override
	public void onClick(View v) {
		// The track's display text is the only data the event carries.
		EventBus.getDefault().post(new UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent(trackProgramme.getText()));
		GoogleAnalitycsHelper.sendEvent(getContext().getString(R.string.category_agenda),
				getContext().getString(R.string.action_age_slnd_filt_programme), trackProgramme.getText(),
		   		AnalitycsApplication.getInstance(getContext()));
		
	}

}
