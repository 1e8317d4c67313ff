/*
 * Renders one downloadable file of a session as a row showing its name, file type and a thumbnail
 * that UiUtils loads alongside a progress bar. A click on the row posts the download URL and
 * filename as a UIThreadOnclickEventSessionPresentation on the default EventBus. It then sends an
 * analytics event whose label is that URL.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnclickEventSessionPresentation;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.objects.SessionDownloadable;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SessionDetailPresentationForListView extends LinearLayout implements View.OnClickListener {

    private SessionDownloadable sessionPresentation;
    private LinearLayout sessionPresentationContainer;
    private Context context;
    private final UiUtils uiUtils;
    private LinearLayout clickableDownloadablelayout;
    private TextView nameDownloadable, typeDownloadable;
    private ImageView iconDownloadable;
    private LinearLayout divider;
    private ProgressBar progress;

    /**
     * sessionPresentation and uiUtils must be assigned before init, which reads both.
     */
    public SessionDetailPresentationForListView(Context context, SessionDownloadable sessionPresentation, boolean lastItem) {
        super(context);
        this.context = context;
        this.sessionPresentation = sessionPresentation;
        uiUtils = new UiUtils(context);
        init(context, lastItem);
    }

    private void init(Context context, boolean lastItem) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root the inflated layout is attached here, and the returned container
        // is this LinearLayout.
        sessionPresentationContainer = (LinearLayout) inflater.inflate(R.layout.session_detail_row_presentation, this);
        clickableDownloadablelayout = (LinearLayout) sessionPresentationContainer.findViewById(R.id.session_detail_container_downloadable);
        nameDownloadable = (TextView) sessionPresentationContainer.findViewById(R.id.session_detail_name_presentation);
        iconDownloadable = (ImageView) sessionPresentationContainer.findViewById(R.id.session_detail_icon_presentation);
        progress = (ProgressBar) sessionPresentationContainer.findViewById(R.id.download_icon_progress);
        typeDownloadable = (TextView) sessionPresentationContainer.findViewById(R.id.session_detail_type_presentation);
        divider = (LinearLayout) sessionPresentationContainer.findViewById(R.id.divider_downloadable);
        nameDownloadable.setText(sessionPresentation.getName());
        uiUtils.setImage(sessionPresentation.getThumbnailUrl(), iconDownloadable, progress, 0, false, R.drawable.thumb_contact);
        typeDownloadable.setText(sessionPresentation.getFileType());
        // The last row of the list hides its divider with GONE, so no space is left below it.
        if (lastItem) {
            divider.setVisibility(View.GONE);
        }
        clickableDownloadablelayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the row layout registers this listener, so the clicked view is not checked. The
        // event is posted before the analytics call.
        EventBus.getDefault().post(new UIThreadOnclickEventSessionPresentation(sessionPresentation.getDownloadUrl(), sessionPresentation.getFilename()));
        // The action is the age_detail string followed directly by the action_downloadable string.
        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general), context.getString(R.string.age_detail) + context.getString(R.string.action_downloadable), sessionPresentation.getDownloadUrl(), AnalitycsApplication.getInstance(context));
    }
}
