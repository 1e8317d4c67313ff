/*
 * Renders one row for an exhibitor's stand location. It inflates the row layout into itself, shows
 * the location's situation text, lets UiUtils fill in the hall image from the hall id, and hides
 * the divider when the row is the last one. A tap on the map container posts the ExhibitorLocation
 * on the default EventBus, but only while the hall image is visible.
 */
package net.norlanex.mwc15.exhibitors.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnClickEventLocationExhibitor;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class ExhibitorDetailLocationView extends LinearLayout{

	private LinearLayout exhibitorLocationContainer;
	private LinearLayout exhibitorLocationContainerToMap;
	private LinearLayout divider;
	private final UiUtils uiUitils;
	private ImageView hallView;
	private Context context;
	private ExhibitorLocation standSituation;

	public ExhibitorDetailLocationView(Context context, ExhibitorLocation standSituation, boolean lastItem) {
		super(context);
		this.context = context;
		this.uiUitils = new UiUtils(context);
		this.standSituation = standSituation;
		// The location is passed in and also kept in a field; the click listener uses the final
		// parameter.
		this.initStantdSituation(context,standSituation,lastItem);
	}

	private void initStantdSituation(Context context, final ExhibitorLocation standSituation, boolean lastItem) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		exhibitorLocationContainer = (LinearLayout) inflater.inflate(R.layout.exhibitor_detail_row_location, this);
		exhibitorLocationContainerToMap = (LinearLayout) exhibitorLocationContainer.findViewById(R.id.location_container_tomap);
		hallView = (ImageView) exhibitorLocationContainer.findViewById(R.id.image_view_inicialStand);
		divider = (LinearLayout) exhibitorLocationContainer.findViewById(R.id.location_divider);
		if (lastItem) {
			divider.setVisibility(View.GONE);
		}
		ImageView view = (ImageView) exhibitorLocationContainer.findViewById(R.id.exhibitor_detail_iconLocation);
		// Visibility is checked at click time, so it reflects whatever state setImageHall below
		// leaves the hall image in.
		exhibitorLocationContainerToMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only open the map when the hall image is shown
				if(hallView!=null && hallView.getVisibility()==View.VISIBLE) {
					EventBus.getDefault().post(new UIThreadOnClickEventLocationExhibitor(standSituation));
				}
			}
		});
		// UiUtils receives only the hall id and the image view; it decides what the image shows.
		this.uiUitils.setImageHall(standSituation.getIdHall(), hallView);
		TextView hallTxt = (TextView) exhibitorLocationContainer.findViewById(R.id.exhibitor_detail_locations_layout_stand_text);
		hallTxt.setText(standSituation.getSituation());
	}
}
