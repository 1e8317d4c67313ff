/*
 * Renders one speaker of a session as a row: full name, photo, job title with company, a notes
 * icon shown only when the speaker has notes, and a favourite icon. Tapping the row sends an
 * analytics event and posts the speaker id on the default EventBus. Tapping the favourite icon
 * while signed in toggles the favourite through GetSpeakersHomeFactory; when not signed in it
 * posts UIThreadOnClickFavouriteIcon(false) instead. A toggle flips the favourite flag on the
 * passed SessionSpeaker object itself, so any other holder of that object sees the new value too.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionDetailSpeaker;
import net.norlanex.mwc15.cards.events.UIThreadOnClickFavouriteIcon;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.objects.SessionSpeaker;
import net.norlanex.mwc15.services.speakers.GetSpeakersHomeFactory;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SessionDetailSpeakerForListView extends LinearLayout implements View.OnClickListener {

    private LinearLayout sessionspeakerContainer;
    private LinearLayout divider;
    private SessionSpeaker speaker;
    private Context context;
    private final UiUtils uiUtils;
    private ImageView iconSpeaker;
    private ImageView notesIcon;
    private ImageView favIcon;
    private TextView nameSpeaker;
    private TextView titleJobSpeaker;
    private ProgressBar progress;
    private RelativeLayout clickableSpeakerLayout;

    public SessionDetailSpeakerForListView(Context context, SessionSpeaker speaker, boolean lastItem) {
        super(context);
        this.context = context;
        this.speaker = speaker;
        uiUtils = new UiUtils(context);
        // init must run after speaker and uiUtils are assigned, because setData reads both.
        init(lastItem);

    }


    private void init(boolean lastItem) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionspeakerContainer = (LinearLayout) inflater.inflate(R.layout.session_detail_speaker_container, this);
        clickableSpeakerLayout = (RelativeLayout) sessionspeakerContainer.findViewById(R.id.clickable_layout_speakers);
        nameSpeaker = (TextView) sessionspeakerContainer.findViewById(R.id.session_detail_row_speaker_name);
        iconSpeaker = (ImageView) sessionspeakerContainer.findViewById(R.id.session_detail_row_speaker_photo);
        progress = (ProgressBar) sessionspeakerContainer.findViewById(R.id.download_icon_progress);
        titleJobSpeaker = (TextView) sessionspeakerContainer.findViewById(R.id.session_detail_row_speaker_job_title);
        divider = (LinearLayout) sessionspeakerContainer.findViewById(R.id.divider_speakers);
        notesIcon = (ImageView) sessionspeakerContainer.findViewById(R.id.notes_icon_session_speaker);
        favIcon = (ImageView) sessionspeakerContainer.findViewById(R.id.fav_image_session_speaker);

        // The row and the favourite icon share this listener, and onClick tells them apart by view
        // id.
        favIcon.setOnClickListener(this);
        clickableSpeakerLayout.setOnClickListener(this);
        if (lastItem) {
            divider.setVisibility(View.GONE);
        }
        setData();
    }

    private void setData() {
        nameSpeaker.setText(UiUtils.getCompletName(speaker.getFirstNames(), speaker.getLastNames()));
        uiUtils.setImage(speaker.getMugShotUrl(), iconSpeaker, progress, 0, false, R.drawable.thumb_contact);
        Spanned jobTitle = UiUtils.getJobAndCompany(context, speaker.getJobTitle(), speaker.getCompanyName());
        titleJobSpeaker.setText(jobTitle);
        setImageIconFav();
        // The notes icon uses INVISIBLE rather than GONE, so it keeps its space and the row's
        // layout does not shift.
        setImageIconNotes();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clickable_layout_speakers) {
            GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general), context.getString(R.string.age_detail) + context.getString(R.string.action_spe_item), context.getString(R.string.label_click), AnalitycsApplication.getInstance(context));
            EventBus.getDefault().post(new UIThreadOnclickEventSessionDetailSpeaker(speaker.getId()));
        } else if (v.getId() == R.id.fav_image_session_speaker){
            // The signed state is read from the StateMachine singleton at click time, so a sign-in
            // after the row was built takes effect on the next tap.
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                toogleIcon();
            } else {
                // When not signed in, neither the speaker's favourite flag nor the icon changes;
                // only the event is posted.
                EventBus.getDefault().post(new UIThreadOnClickFavouriteIcon(false));
            }
        }
    }

    /**
     * The local favourite flag and the icon are flipped only when the factory call does not throw;
     * an exception is only printed.
     */
    private void toogleIcon() {
        try {
            // The context is set on the shared factory instance right before the toggle call that
            // uses it.
            GetSpeakersHomeFactory.getInstance().setContext(context);
            GetSpeakersHomeFactory.getInstance().toggleFavourite(speaker.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // For example, with favourite false and a call that does not throw, setFavSpeaker stores
        // true and the icon becomes ic_fav_on. If the call throws, the flag stays false and the
        // icon stays off.
        setFavSpeaker();
        setImageIconFav();
    }

    /**
     * Flips only the local flag; the icon is redrawn separately by setImageIconFav.
     */
    private void setFavSpeaker() {
        if(speaker.isFavourite()) {
            speaker.setFavourite(false);
        } else
            speaker.setFavourite(true);

    }

    private void setImageIconFav() {

        if (speaker.isFavourite()) {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_on));
        } else {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_off));
        }
    }

    private void setImageIconNotes() {

        if(speaker.isHasNotes()) {
            notesIcon.setVisibility(View.VISIBLE);
        } else
            notesIcon.setVisibility(View.INVISIBLE);

    }
}
