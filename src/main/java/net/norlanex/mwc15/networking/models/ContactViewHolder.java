/*
 * Holds the views of one networking contact row, looked up once when the holder is created, so a
 * RecyclerView adapter can rebind them on each scroll without searching the layout again.
 */
package net.norlanex.mwc15.networking.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are public so the adapter can set text, images and click handlers on them
     * directly.
     */
    public RelativeLayout clickableLayout;
    public ImageView contactPhoto;
    public ProgressBar progressBar;
    public TextView contactName;
    public TextView jobTitleCompany;
    public ImageView notesIcon;
    public ImageView favIcon;
    public ImageView linkedin;

        public ContactViewHolder(View itemView) {
            super(itemView);

            // Each lookup needs the row layout to have that ID with that view type. A missing ID
            // leaves the field null, and a different view type throws ClassCastException here.
            clickableLayout = (RelativeLayout) itemView.findViewById(R.id.clickable_layout_networking);
            contactPhoto = (ImageView) itemView.findViewById(R.id.row_networking_photo);
            progressBar = (ProgressBar) itemView.findViewById(R.id.networking_row_photo_progress);
            contactName = (TextView) itemView.findViewById(R.id.row_networking_name);
            jobTitleCompany = (TextView) itemView.findViewById(R.id.row_R_job_title);
            notesIcon = (ImageView) itemView.findViewById(R.id.notes_icon_session_networking);
            favIcon = (ImageView) itemView.findViewById(R.id.fav_image_session_networking);
            linkedin = (ImageView) itemView.findViewById(R.id.contact_linkedin_badge_image);

        }

}
