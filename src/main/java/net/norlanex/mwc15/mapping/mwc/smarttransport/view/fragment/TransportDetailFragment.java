/*
 * Shows the details of one transport point and keeps them up to date. onResume reads the transport
 * id and a Poi from the fragment arguments and switches to the loading layout. It then registers a
 * local broadcast receiver and asks LoadTransportIntentService to load the transport. The receiver
 * accepts only results whose id matches transportId. On success it fills the name, image,
 * description, waiting time, trend and distance views; otherwise it shows the error layout.
 * Location updates request a distances-only reload, and onPause unregisters the receiver, so
 * results that arrive while paused are dropped.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.service.LoadTransportIntentService;
import net.norlanex.mwc15.utils.commonutils.Utils;

public class TransportDetailFragment extends LocationAwareFragment implements IBackAwareFragment
{
	/**
	 * Argument keys: the id is read as a long, the transport as a serializable Poi, and the
	 * boolean controls whether the show-on-map control is hidden.
	 */
	public final static String PARAM_TRANSPORT_ID = "es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT_ID";
	public final static String PARAM_TRANSPORT = "es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT";
	public final static String PARAM_CAME_FROM_MAPS = "es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_CAME_FROM_MAPS";

	/**
	 * Starts as the Poi from the arguments and is replaced by each matching successful broadcast;
	 * while it is null, autoUpdateLocation requests nothing.
	 */
	private Poi transport = null;
	/**
	 * Compared with the id in every broadcast, so results loaded for a different transport are
	 * ignored.
	 */
	int transportId;

	private TextView transportName;
	private TextView transportCategory;
	private TextView transportDescription;
	private ImageView transportImage;
	private TextView transportWaitingTime;
	private ImageView transportWaitingTrend;
	private TextView distance;
	private View waitingTimeLayout;
	private LinearLayout routeButton;
	private ImageView showOnMapImage;
	private View loadingLayout;
	private View loadedLayout;
	private View errorLayout;
	private LinearLayout showOnMapLayout;
	private ProgressBar progressBarItem;
	/**
	 * Cleared after the first successful load sends the details event; onResume does not reset it,
	 * so the event is sent once per fragment instance.
	 */
	private boolean registerAnalytics = true;
	private RelativeLayout pdfDownload;

	private BroadcastReceiver transportDataReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();

			int result = bundle.getInt("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_RESULT");
			Poi newTransport = (Poi) bundle.getSerializable("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT");
			int newTransportId = bundle.getInt("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT_ID");

			// isAdded keeps a detached fragment from touching its views; the id check drops, for
			// example, a result for id 12 while id 7 is shown.
			if (TransportDetailFragment.this.isAdded() && transportId == newTransportId)
			{
				if (result == LoadTransportIntentService.RESULT_OK)
				{
					loadingLayout.setVisibility(View.GONE);
					loadedLayout.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);

					transport = newTransport;


					// The transparent default stays unless the icon is null and the code matches
					// one of the branches below; only the TAXIRANK2 comparison trims the code
					// first.
					Integer fallbackImage = android.R.drawable.screen_background_light_transparent;

					if (transport.getPointOfInterest().getIcon() == null)
					{
						if (transport.getPointOfInterest().getCode() != null)
						{
							if (transport.getPointOfInterest().getCode().equals("BUS_4"))
							{
								fallbackImage = R.drawable.privatebuses;
							}
							else if (transport.getPointOfInterest().getCode().equals("BUS_1"))
							{
								fallbackImage = R.drawable.shuttlebuses;
							}
							else if (transport.getPointOfInterest().getCode().equals("BUS_2"))
							{
								fallbackImage = R.drawable.granviashuttle;
							}
							else if (transport.getPointOfInterest().getCode().equals("BUS_5"))
							{
								fallbackImage = R.drawable.privatebuses;
							}
							else if (transport.getPointOfInterest().getCode().equals("BUS_6"))
							{
								fallbackImage = R.drawable.privatebuses;
							}
							else if (transport.getPointOfInterest().getCode().trim().equals("TAXIRANK2"))
							{
								fallbackImage = R.drawable.northtaxi;
							}
							else if (transport.getPointOfInterest().getCode().equals("TAXIRANK1"))
							{
								fallbackImage = R.drawable.southtaxi;
							}
							else if (transport.getPointOfInterest().getCode().equals("BUS_3"))
							{
								fallbackImage = R.drawable.airportshuttlebus;
							}
							else if (transport.getPointOfInterest().getCode().equals("FGC"))
							{
								fallbackImage = R.drawable.fgc;
							}
							else if (transport.getPointOfInterest().getCode().equals("VIP_1"))
							{
								fallbackImage = R.drawable.vip;
							}
							else if (transport.getPointOfInterest().getCode().equals("TRANS_INFO_1"))
							{
								fallbackImage = R.drawable.transportinfo_1;
							}
							else if (transport.getPointOfInterest().getCode().equals("TRANS_INFO_2"))
							{
								fallbackImage = R.drawable.transportpass;
							}
						}
					}
					// The icon, target image view, its progress bar and the fallback chosen above
					// are all passed along; with a null icon only the fallback can be shown.
					uiUtils.setImage(transport.getPointOfInterest().getIcon(), transportImage, progressBarItem, 0, false, fallbackImage);

					transportName.setText(transport.getPointOfInterest().getName());
					transportCategory.setText(transport.getPointOfInterest().getCategory().getDescription());
					// A null, empty or whitespace-only description is replaced by the
					// no-description label.
					if (transport.getPointOfInterest().getDescription()!=null && !transport.getPointOfInterest().getDescription().trim().equals(""))
					{
						transportDescription.setText(transport.getPointOfInterest().getDescription());
					}
					else
					{
						transportDescription.setText(getString( R.string.mwc_smarttransport_transport_detail_page_no_description_label));
					}

					// Refreshes waiting time, trend, distance and the PDF control from the
					// transport just stored.
					updateTransportTimeAndDistance();

					if (registerAnalytics)
					{
						registerAnalytics = false;
						GoogleAnalitycsHelper.sendEvent(
								"F6. Transport",
								"Transport - Transport details",
								transport.getPointOfInterest().getName(),
								AnalitycsApplication.getInstance(getActivity())
						);
					}
				}
				else
				{
					// Any result other than RESULT_OK shows the error layout; the transport field
					// keeps its previous value.
					loadingLayout.setVisibility(View.GONE);
					loadedLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};


	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.mwc_smarttransport_transport_detail;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Every resume starts in the loading state until the receiver gets a result.
		loadingLayout.setVisibility(View.VISIBLE);
		loadedLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);

		GoogleAnalitycsHelper.sendTracker(
				"Transport - Transport Detail",
				AnalitycsApplication.getInstance(getActivity()));

		// The id is stored as a long but broadcasts carry an int, so it is narrowed; values
		// outside int range keep only their low 32 bits.
		transportId = Long.valueOf(getArguments().getLong(PARAM_TRANSPORT_ID)).intValue();
		transport = (Poi) getArguments().getSerializable(PARAM_TRANSPORT);
		// The flag defaults to false, so the show-on-map layout stays visible unless the caller
		// sets it.
		if(getArguments().getBoolean(PARAM_CAME_FROM_MAPS, false)){
			showOnMapLayout.setVisibility(View.GONE);
		}

		// Registered before updateData starts the service, so the finished broadcast has a
		// listener.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(transportDataReceiver,
				new IntentFilter("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.TASK_LOAD_TRANSPORT_FINISHED"));
		
		// false requests a full load, not just distances.
		updateData(false);
	}

	@Override
	protected void attachViewsById(View view)
	{
		transportName = (TextView) view.findViewById(R.id.mwc_smarttransport_transport_detail_name_text);
		transportCategory = (TextView) view.findViewById(R.id.mwc_smarttransport_transport_detail_type_text);
		transportDescription = (TextView) view.findViewById(R.id.mwc_smarttransport_transport_detail_description_text);
		transportImage = (ImageView) view.findViewById(R.id.mwc_smarttransport_transport_detail_name_image);
		transportWaitingTime = (TextView) view.findViewById(R.id.mwc_smarttransport_transport_detail_time_text);
		transportWaitingTrend = (ImageView) view.findViewById(R.id.mwc_smarttransport_transport_detail_time_evolution);
		distance = (TextView) view.findViewById(R.id.mwc_smarttransport_transport_detail_distance_text);
		waitingTimeLayout = view.findViewById(R.id.mwc_smarttransport_transport_detail_time);
		routeButton = (LinearLayout) view.findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map);
		loadingLayout = view.findViewById(R.id.mwc_smarttransport_transport_detail_loading_layout);
		loadedLayout = view.findViewById(R.id.mwc_smarttransport_transport_detail_loaded_layout);
		errorLayout = view.findViewById(R.id.mwc_smarttransport_transport_detail_error_layout);
		progressBarItem = (ProgressBar) view.findViewById(R.id.mwc_smarttransport_transport_detail_progress);
		// Uses the same id as routeButton, so hiding showOnMapLayout in onResume hides the route
		// button as well.
		showOnMapLayout = (LinearLayout) view.findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map);
		pdfDownload=(RelativeLayout) view.findViewById(R.id.pdf_download);
	}

	@Override
	protected void setViewsListeners()
	{
		// The handler reads the transport field at click time, so it uses the most recently loaded
		// location.
		routeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
						getString(R.string.transport_detail_fragment) + getString(R.string.location_analytics),
						getString(R.string.label_click),
						AnalitycsApplication.getInstance(getActivity()));

				Intent i = new Intent(getActivity(), MappingActivity.class);
				// CLEAR_TOP reuses an existing MappingActivity in the task by finishing the
				// activities above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// These extras give MappingActivity the point's coordinates and building, and flag
				// the target as a POI rather than a session.
				i.putExtra("longitude", transport.getPointOfInterest().getLocation().getLongitude());
				i.putExtra("latitude", transport.getPointOfInterest().getLocation().getLatitude());
				i.putExtra("altitude", transport.getPointOfInterest().getLocation().getAltitude());
				i.putExtra("hallId", transport.getPointOfInterest().getLocation().getBuilding());
				i.putExtra("isSession", false);
				i.putExtra("param_is_poi", true);

				startActivity(i);
			}
		});
	}

	/**
	 * Runs after each successful load, including distances-only reloads, so every view it sets
	 * must be fully reset each time.
	 */
	private void updateTransportTimeAndDistance()
	{
		if (transport.getPublished() == null)
		{
			// INVISIBLE rather than GONE keeps the layout's space, so the rest of the screen does
			// not shift.
			waitingTimeLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			waitingTimeLayout.setVisibility(View.VISIBLE);
			// A null time or -1 shows "--". Otherwise "%01d" prints the plain integer, for example
			// 5 as "5" and 12 as "12".
			if (transport.getPublished().getTime() == null || transport.getPublished().getTime() == -1)
			{
				transportWaitingTime.setText("--");
			}
			else
			{
				transportWaitingTime.setText(String.format("%01d", transport.getPublished().getTime()));
			}

			// The constant is compared first, so a null trend code falls through to the unknown
			// icon.
			if ("DOWN".equals(transport.getPublished().getTrend().getCode()))
			{
				transportWaitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));
			}
			else if ("UP".equals(transport.getPublished().getTrend().getCode()))
			{
				transportWaitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));
			}
			else if ("EQUAL".equals(transport.getPublished().getTrend().getCode()))
			{
				transportWaitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));
			}
			else
			{
				transportWaitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
			}
		}

		// A distance of -1 shows only the building. Otherwise 250 becomes "250", the metres
		// abbreviation, " - " and the building.
		if (transport.getDistance() == -1)
		{
			distance.setText(transport.getPointOfInterest().getLocation().getBuilding());
		}
		else
		{
			distance.setText(
					transport.getDistance()
							+ getString(R.string.mwc_common_measure_meters_abr_label)
							+ " - "+
							transport.getPointOfInterest().getLocation().getBuilding());
		}


		// A no-op listener is installed first, so a download listener from an earlier load does
		// not survive on a transport with a different code.
		pdfDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}

		});
		// Comparing the constant first without case makes a null code false and lets "bus_1" match
		// too; the download is named after the transport.
		if("BUS_1".equalsIgnoreCase(transport.getPointOfInterest().getCode())){
			pdfDownload.setVisibility(View.VISIBLE);
			pdfDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils utils=new Utils(getActivity());
					utils.downloadFile(getString(R.string.shuttle_routes_pdf_url), transport.getPointOfInterest().getName());
				}
			});
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			// Unregistering throws if the receiver was never registered; the exception is
			// swallowed so super.onPause still runs.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(transportDataReceiver);
		}
		catch (Exception e)
		{
		}

		super.onPause();
	}

	/**
	 * Results come back only through transportDataReceiver. The flag is false from onResume and
	 * true from location updates.
	 */
	private void updateData(boolean onlyDistances)
	{
		Intent intent = new Intent(getActivity(), LoadTransportIntentService.class);
		intent.putExtra("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT", transport);
		intent.putExtra("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_TRANSPORT_ID", transportId);
		intent.putExtra("es.gardevan.mwc.smarttransport.service.LoadTransportIntentService.PARAM_ONLY_DISTANCES", onlyDistances);
		getActivity().startService(intent);
	}

	@Override
	public boolean onBackPressed()
	{
		// false tells the caller that this fragment did not consume the back press.
		return false;
	}

	@Override
	protected void autoUpdateLocation()
	{
		// Skipped while no transport is known; otherwise only distances are reloaded and the
		// receiver re-renders the whole view.
		if (transport != null)
		{
			updateData(true);
		}
	}

}
