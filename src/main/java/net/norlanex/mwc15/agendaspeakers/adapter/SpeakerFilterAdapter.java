/*
 * Binds each speaker in a list to a row that shows name, job title with the company in bold, a
 * photo, a favourite star and a notes marker. Tapping the row opens the speaker detail screen.
 * Tapping the star first checks the shared sign-in state: signed-in users go through toggleIcon,
 * which calls the speakers service and then flips the local flag and icon, while others get a
 * login dialog. Favourite changes and row taps each send an analytics event.
 */
package net.norlanex.mwc15.agendaspeakers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerDetailActivity;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerListActivity;
import net.norlanex.mwc15.agendaspeakers.recyclerviewholders.ViewHolderSpeakFilter;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.speakers.GetSpeakersHomeFactory;
import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SpeakerFilterAdapter extends RecyclerView.Adapter<ViewHolderSpeakFilter> {

	private final List<SpeakerHome> items;
	private final Context context;
	private final Activity activity;

	private final UiUtils uiUtils;

	/**
	 * The list is kept as given and read on every bind, so changes to it only show after the
	 * adapter is notified.
	 */
	public SpeakerFilterAdapter(List<SpeakerHome> listSpeakers, Context context, Activity activity) {
		this.items = listSpeakers;
		this.context = context;
		this.activity = activity;
		uiUtils = new UiUtils(context);
	}

	@Override
	public ViewHolderSpeakFilter onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.speaker_container_row, viewGroup, false);
		return new ViewHolderSpeakFilter(v);
	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space, so rows with and without notes line up
	 * the same.
	 */
	public void setNotesIcon(final ViewHolderSpeakFilter viewHolder, final SpeakerHome speaker) {
		if (speaker.isHasNotes() == true) {
			viewHolder.notesIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.notesIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Besides swapping the star drawable, this sends an analytics event whose label is the on or
	 * off string for the state just drawn.
	 */
	public void setFavouriteIcon(ViewHolderSpeakFilter viewHolder, SpeakerHome speaker){
		String onOff=null;
		if(speaker.isFavourite()==true){
			viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_on));
			onOff=context.getString(R.string.label_click_on);
		}else {
			viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_off));
			onOff=context.getString(R.string.label_click_off);
		}

		GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),context.getString(R.string.spe_list)+
				context.getString(R.string.action_spe_fav_button), onOff,AnalitycsApplication.getInstance(context));

	}


	/**
	 * The flag is flipped before the icon is redrawn, so setFavouriteIcon draws and reports the
	 * new state: a speaker that was not a favourite ends up showing ic_fav_on.
	 */
	public void setFavourite(ViewHolderSpeakFilter viewHolder, SpeakerHome speaker){
		speaker.setFavourite(!speaker.isFavourite());
		setFavouriteIcon(viewHolder, speaker);
	}


	/**
	 * Asks the speakers service to toggle first. If that throws, the error is only printed and the
	 * local flag and icon stay as they are.
	 */
	private void toggleIcon(final SpeakerHome speaker, final ViewHolderSpeakFilter viewHolder) {

		try {
			GetSpeakersHomeFactory.getInstance().setContext(context);
			GetSpeakersHomeFactory.getInstance().toggleFavourite(speaker.getId());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Only reached when both service calls returned without throwing.
		setFavourite(viewHolder,speaker);

	}



	@Override
	public void onBindViewHolder(final ViewHolderSpeakFilter viewHolder, final int i) {

		final SpeakerHome speaker= items.get(i);

		// Draws the star here without going through setFavouriteIcon, so binding a row sends no
		// analytics event.
		if(speaker.isFavourite()==true){
			viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_on));
		} else{
			viewHolder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_off));
		}
		viewHolder.speakerName.setText(speaker.getFirstNames()+" "+speaker.getLastNames());
		// Builds HTML such as "Engineer at <b>Name</b>", so only the company part renders in bold.
		viewHolder.speakerJobTitle.setText(Html.fromHtml(speaker.getJobTitle().concat(" at <b>").concat(speaker.getCompanyName()).concat("</b>")));

		uiUtils.setImage(speaker.getMugShotUrl(),viewHolder.speakerIconUrl,
				viewHolder.progressBar, 0.0f,false,R.drawable.thumb_contact);

		viewHolder.clickableLayoutSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SpeakerDetailActivity.class);
				i.putExtra("idSpeaker",speaker.getId());
				// Needed because context may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				// Google analitycs details.
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),context.getString(R.string.spe_list)+
						context.getString(R.string.action_spe_item), context.getString(R.string.label_click),AnalitycsApplication.getInstance(context));

			}
		});

		viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SIGNED counts as signed in; every other state leads to the login dialog.
				if(StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)){
					toggleIcon(speaker, viewHolder);
				} else{
					goToLogin();
				}
			}
		});

		setNotesIcon(viewHolder, speaker);
	}

	private void goToLogin() {
		Intent intent= new Intent(context, SpeakerListActivity.class);
		// The dialog gets the activity for display and an intent for the speaker list screen.
		NotSignedInDialog notSignedInDialog= new NotSignedInDialog(activity, intent);
		notSignedInDialog.loginDialog();
	}

	@Override
	public long getItemId(int i) {
		// The speaker's id doubles as the RecyclerView item id.
		return items.get(i).getId();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}



}
