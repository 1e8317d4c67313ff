/*
 * Holds the views of one speaker row: photo with its progress bar, name, job title, notes icon and
 * favourite icon. They are looked up once so an adapter can bind the row without repeating
 * findViewById.
 */
package net.norlanex.mwc15.agendaspeakers.recyclerviewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;

public class ViewHolderSpeakFilter extends RecyclerView.ViewHolder {

    public RelativeLayout clickableLayoutSpeaker;
    public ImageView speakerIconUrl;
    public ProgressBar progressBar;
    public TextView speakerName;
    public TextView speakerJobTitle;
    public ImageView notesIcon;
    public ImageView favIcon;

    public ViewHolderSpeakFilter(View itemView) {
        super(itemView);
        clickableLayoutSpeaker = (RelativeLayout) itemView.findViewById(R.id.clickable_layout_speaker);
        speakerIconUrl = (ImageView) itemView.findViewById(R.id.row_speaker_photo);
        progressBar = (ProgressBar) itemView.findViewById(R.id.speaker_row_photo_progress);
        speakerName = (TextView) itemView.findViewById(R.id.row_speaker_name);
        speakerJobTitle = (TextView) itemView.findViewById(R.id.row_speaker_job_title);
        // These notes and favourite ids are the same ones SessionDetailSpeakerForListView looks up
        // in its own layout.
        notesIcon = (ImageView) itemView.findViewById(R.id.notes_icon_session_speaker);
        favIcon = (ImageView) itemView.findViewById(R.id.fav_image_session_speaker);
    }

}
