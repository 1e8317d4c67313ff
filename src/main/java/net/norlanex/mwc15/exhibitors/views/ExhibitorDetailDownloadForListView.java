/*
 * Renders one row in a list of an exhibitor's downloadable files. It inflates the row layout into
 * itself, fills in the name, file type and thumbnail from an ExhibitorDownloadable, and hides the
 * divider when the row is the last one. A tap posts the download URL and file name on the default
 * EventBus for a subscriber to handle. It also sends an analytics event that uses the URL as its
 * label.
 */
package net.norlanex.mwc15.exhibitors.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnclickEventDownloadableDetail;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class ExhibitorDetailDownloadForListView extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private LinearLayout exhibitorDownloadContainer;
	private LinearLayout clickableDownloadablelayout;
	private LinearLayout divider;
	private TextView nameDownloadable;
	private ImageView iconDownloadable;
	private ProgressBar progress;
	private final UiUtils uiUtils;
	private TextView typeDownloadable;
	private ExhibitorDownloadable exhibitorDownload;

	/**
	 * The downloadable and UiUtils must be assigned before init, because init reads both.
	 */
	public ExhibitorDetailDownloadForListView(Context context, ExhibitorDownloadable downloadable, boolean lastItem) {
		super(context);
		this.context = context;
		this.exhibitorDownload = downloadable;
		this.uiUtils = new UiUtils(context);
		init(context, lastItem);
	}

	private void init(Context context, boolean lastItem) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this view as root attaches the row to it, so the returned container is
		// this view itself.
		exhibitorDownloadContainer = (LinearLayout) inflater.inflate(R.layout.exhibitor_detail_row_download, this);
		clickableDownloadablelayout = (LinearLayout) exhibitorDownloadContainer.findViewById(R.id.exhibitor_detail_container_downloadable);
		nameDownloadable = (TextView) exhibitorDownloadContainer.findViewById(R.id.exhibitor_detail_name_downdable);
		iconDownloadable = (ImageView) exhibitorDownloadContainer.findViewById(R.id.exhibitor_detail_icon_download);
		progress = (ProgressBar) exhibitorDownloadContainer.findViewById(R.id.download_icon_progress);
		typeDownloadable = (TextView) exhibitorDownloadContainer.findViewById(R.id.exhibitor_detail_type_downdable);
		divider = (LinearLayout) exhibitorDownloadContainer.findViewById(R.id.divider_downloadable);
		nameDownloadable.setText(exhibitorDownload.getName());
		// The thumbnail is loaded into the icon, with the progress bar and
		// R.drawable.thumb_exhibitor passed along to UiUtils.
		uiUtils.setImage(exhibitorDownload.getThumbnailUrl(), iconDownloadable, progress, 0, false, R.drawable.thumb_exhibitor);
		typeDownloadable.setText(exhibitorDownload.getFileType());
		if(lastItem){
			divider.setVisibility(View.GONE);
		}
		// Only the inner container reacts to taps, not the whole row view.
		clickableDownloadablelayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The event carries the URL and file name. Opening or downloading the file is left to
		// whichever subscriber receives it.
		EventBus.getDefault().post(new UIThreadOnclickEventDownloadableDetail(exhibitorDownload.getDownloadUrl(), exhibitorDownload.getFilename()));
		GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_general),context.getString(R.string.exh_detail)+context.getString(R.string.action_downloadable),exhibitorDownload.getDownloadUrl(),AnalitycsApplication.getInstance(context));
		
	}
}
