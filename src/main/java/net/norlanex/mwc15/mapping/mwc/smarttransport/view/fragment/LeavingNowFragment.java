/*
 * Shows a swipe-to-refresh list of transport points with their waiting time, trend and distance,
 * filled from results that LoadTransportsIntentService returns by local broadcast. onResume
 * registers the receiver, shows the loading layout and starts the service with the current list.
 * The receiver installs the returned list through resetAdapter and chooses among the loading,
 * loaded and error layouts based on the result code and whether a swipe started the load. Location
 * updates ask the service for distances only, and only once a list exists. The adapter draws an
 * image banner row and an ad row at fixed positions, and onPause stops ads and unregisters the
 * receiver.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensaria.adserver.beablooads.views.AdView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smarttransport.service.LoadTransportsIntentService;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class LeavingNowFragment extends LocationAwareFragment implements IBackAwareFragment {
	/**
	 * Adapter positions drawn as the image banner row and as the Rensaria ad row; the transport
	 * items at these two positions are not drawn as transport rows.
	 */
	public final static int BANNER_POSITION_1 = 3;
	public final static int BANNER_POSITION_2 = 7;


	/**
	 * Handed to the ArrayAdapter constructor, so at first the adapter works on this same object;
	 * the receiver later points the field at the list returned by the service while the adapter
	 * keeps the first one, which resetAdapter refills.
	 */
	List<Poi> transports = new ArrayList<Poi>();
	/**
	 * True while a swipe-started load is pending; on failure the receiver uses it to show an error
	 * dialog instead of the error layout.
	 */
	boolean isPullToRefresh = false;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private ListView listView;

	private ArrayAdapter<Poi> listAdapter;

	private View loadingLayout;
	private View loadedLayout;
	private View errorLayout;
	Button retryButton;

	private int realAdapterSize = 999;
	private Drawable[] drawable = null;

    private AdView bannerRensaria;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.mwc_smarttransport_leaving_now;
	}

	/**
	 * The receiver replaces the transports reference, so the adapter's own list must be cleared
	 * and refilled item by item; an empty result leaves the adapter empty.
	 */
	protected void resetAdapter() {
		listAdapter.clear();
		for (int i = 0; i < transports.size(); i++) {
			listAdapter.add(transports.get(i));
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void attachViewsById(View view) {
		listView = (ListView) view.findViewById(R.id.mwc_smarttransport_leaving_now_listview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mwc_smarttransport_swipe_refresh_layout);

		loadingLayout = view.findViewById(R.id.mwc_smarttransport_leaving_now_loading_layout);
		loadedLayout = view.findViewById(R.id.mwc_smarttransport_leaving_now_loaded_layout);
		errorLayout = view.findViewById(R.id.mwc_smarttransport_leaving_now_error_layout);

		retryButton = (Button) view.findViewById(R.id.mwc_smarttransport_leaving_now_retry_button);
	}

	@Override
	protected void setViewsListeners() {

		// Each row type inflates its own layout when no recycled view is given, and keeps its
		// child views in a ViewHolder stored as the row's tag.
		listAdapter = new ArrayAdapter<Poi>(getActivity(), R.layout.mwc_smarttransport_list_item, transports) {

            private final int ROW_TYPE_BANNER = 0;
            private final int ROW_TYPE_RENSARIA = 1;
            private final int ROW_TYPE_NORMAL = 2;
            private final int ROW_TYPE_COUNTER = 3;

            @Override
            public int getItemViewType(int position) {
                // Example: position 3 gives type 0 (banner), position 7 gives type 1 (ad), and
                // every other position gives type 2; a list of three or fewer items shows no
                // banner.
                switch (position) {
                    case BANNER_POSITION_1:
                    	return ROW_TYPE_BANNER;
                    case BANNER_POSITION_2:
                        return ROW_TYPE_RENSARIA;
                    default:
                        return ROW_TYPE_NORMAL;
                }
            }

            @Override
            public int getViewTypeCount() {
                // Must cover every value getItemViewType returns (0 to 2), so ListView hands a
                // recycled view only to a row of the same type and each holder has the fields its
                // branch reads.
                return 3;
            }


			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;

				viewHolder = null;
				// A new holder gets only the fields of its own row type; the others stay null.
				if (convertView == null) {
					viewHolder = new ViewHolder();

                    if (getItemViewType(position) == ROW_TYPE_BANNER) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smarttransport_list_item_banner, parent, false);
                        viewHolder.bannerImage = ((ImageView) convertView.findViewById(R.id.mwc_smarttransport_list_item_banner));
                     } else if (getItemViewType(position) == ROW_TYPE_RENSARIA) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_rensaria_lists, parent, false);
                        viewHolder.bannerRensaria = (AdView) convertView.findViewById(R.id.adView);
                        // The field keeps the most recently inflated Rensaria view. configAdView
                        // and onPause act on it, not on the holder's copy.
                        bannerRensaria = viewHolder.bannerRensaria;
                     } else {
                		convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smarttransport_list_item, parent, false);

                        viewHolder.name = ((TextView) convertView.findViewById(R.id.mwc_smarttransport_list_item_name));
                        viewHolder.category = ((TextView) convertView.findViewById(R.id.mwc_smarttransport_list_item_category));
                        viewHolder.waitingTimeLayout = convertView.findViewById(R.id.mwc_smarttransport_list_item_time);
                        viewHolder.waitingTime = ((TextView) convertView.findViewById(R.id.mwc_smarttransport_list_item_time_text));
                        viewHolder.distanceLayout = convertView.findViewById(R.id.mwc_smarttransport_list_item_distance);
                        viewHolder.distance = ((TextView) convertView.findViewById(R.id.mwc_smarttransport_list_item_distance_text));
                        viewHolder.image = ((ImageView) convertView.findViewById(R.id.mwc_smarttransport_list_item_image));
                        viewHolder.trendImage = ((ImageView) convertView.findViewById(R.id.mwc_smarttransport_list_item_time_evolution));
                        viewHolder.progressBarItem = ((ProgressBar) convertView.findViewById(R.id.mwc_smarttransport_transport_detail_progress));
                        viewHolder.frameLayout = ((FrameLayout) convertView.findViewById(R.id.mwc_smarttransport_list_item_image_layout));
                        viewHolder.linearLayout = ((LinearLayout) convertView.findViewById(R.id.mwc_smarttransport_list_item_layout1));

                    }

					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// Read for every row type, although only normal rows use the item.
				Poi item = getItem(position);

                if (getItemViewType(position) == ROW_TYPE_NORMAL) {

                    viewHolder.name.setText(item.getPointOfInterest().getName());
                    viewHolder.category.setText(item.getPointOfInterest().getCategory().getDescription());

                    // Starts as a platform image and is swapped for a bundled drawable when the
                    // point's code matches one of the listed codes; TAXIRANK2 is compared after
                    // trim, so spaces around that code still match.
                    Integer placeholder = android.R.drawable.ic_menu_report_image;
                    if (item.getPointOfInterest().getCode().equals("BUS_4")) {
                        placeholder = R.drawable.privatebuses;
                    } else if (item.getPointOfInterest().getCode().equals("BUS_1")) {
                        placeholder = R.drawable.shuttlebuses;
                    } else if (item.getPointOfInterest().getCode().equals("BUS_2")) {
                        placeholder = R.drawable.granviashuttle;
                    } else if (item.getPointOfInterest().getCode().equals("BUS_5")) {
                        placeholder = R.drawable.privatebuses;
                    } else if (item.getPointOfInterest().getCode().equals("BUS_6")) {
                        placeholder = R.drawable.privatebuses;
                    } else if (item.getPointOfInterest().getCode().trim().equals("TAXIRANK2")) {
                        placeholder = R.drawable.northtaxi;
                    } else if (item.getPointOfInterest().getCode().equals("TAXIRANK1")) {
                        placeholder = R.drawable.southtaxi;
                    } else if (item.getPointOfInterest().getCode().equals("BUS_3")) {
                        placeholder = R.drawable.airportshuttlebus;
                    } else if (item.getPointOfInterest().getCode().equals("FGC")) {
                        placeholder = R.drawable.fgc;
                    } else if (item.getPointOfInterest().getCode().equals("VIP_1")) {
                        placeholder = R.drawable.vip;
                    } else if (item.getPointOfInterest().getCode().equals("TRANS_INFO_1")) {
                        placeholder = R.drawable.transportinfo_1;
                    } else if (item.getPointOfInterest().getCode().equals("TRANS_INFO_2")) {
                        placeholder = R.drawable.transportpass;
                    }

                    // A null icon, or one whose text contains "no.jpg", shows the placeholder at
                    // once and hides the row's progress bar; otherwise the icon, image view,
                    // progress bar and placeholder go to uiUtils.setImage.
                    if (item.getPointOfInterest().getIcon() == null
                            || item.getPointOfInterest().getIcon().contains("no.jpg")) {
                        viewHolder.image.setImageResource(placeholder);
                        viewHolder.progressBarItem.setVisibility(View.GONE);

                    } else {
                        uiUtils.setImage(item.getPointOfInterest().getIcon(), viewHolder.image, viewHolder.progressBarItem, 0.0f, false, placeholder);
                    }

                    // INVISIBLE rather than GONE keeps the waiting-time block's space, so rows
                    // with and without published data line up.
                    if (item.getPublished() == null) {
                        viewHolder.waitingTimeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.waitingTimeLayout.setVisibility(View.VISIBLE);
                        // Null or -1 shows "--"; any other value goes through "%01d", so 12 gives
                        // "12" and 0 gives "0".
                        if (item.getPublished().getTime() == null || item.getPublished().getTime() == -1) {
                            viewHolder.waitingTime.setText("--");
                        } else {
                            viewHolder.waitingTime.setText(String.format("%01d", item.getPublished().getTime()));
                        }

                        // The constant is on the left, so a null trend code falls through to the
                        // unknown icon; getTrend itself must not return null.
                        if ("DOWN".equals(item.getPublished().getTrend().getCode())) {
                            viewHolder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));
                        } else if ("UP".equals(item.getPublished().getTrend().getCode())) {
                            viewHolder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));
                        } else if ("EQUAL".equals(item.getPublished().getTrend().getCode())) {
                            viewHolder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));
                        } else {
                            viewHolder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
                        }
                    }

                    // A distance of -1 shows only the building; otherwise, for example, 250 shows
                    // "250" plus the meters abbreviation, then " - " and the building.
                    if (item.getDistance() == -1) {
                        viewHolder.distance.setText(item.getPointOfInterest().getLocation().getBuilding());
                    } else {
                        viewHolder.distance.setText(item.getDistance() + getString(R.string.mwc_common_measure_meters_abr_label)
                                + " - " + item.getPointOfInterest().getLocation().getBuilding());
                    }

                } else if (getItemViewType(position) == ROW_TYPE_BANNER) {

                    // Each time this row is bound, an analytics event is sent and a new click
                    // listener is set; a tap opens MappingActivity with "back" set to true and
                    // "pois_to_show" set to "TRANSPORT".
                    if(position == BANNER_POSITION_1) {
                        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
                                getString(R.string.leavingnowfragment) + getString(R.string.location_analytics), getString(R.string.label_click), AnalitycsApplication
                                .getInstance(getActivity()));

                        viewHolder.bannerImage.setImageResource(R.drawable.banner_transport);

                        viewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mappingIntent = new Intent(getContext(), MappingActivity.class);
                                mappingIntent.putExtra("back", true);
                                mappingIntent.putExtra("pois_to_show", "TRANSPORT");
                                getContext().startActivity(mappingIntent);
                            }
                        });
                    }
                } else if (getItemViewType(position) == ROW_TYPE_RENSARIA) {
                    // configAdView sets up the field's view, which is the most recently inflated
                    // ad view. The holder's own view then has its ads stopped and started again,
                    // and a load error hides it. When ads are disabled, the view is hidden at
                    // once.
                    if(ConnectionParams.getInstance().isRensariaEnabled()) {
                        configAdView();
                        viewHolder.bannerRensaria.stopAds();
                        viewHolder.bannerRensaria.startAds();
                        // Final copy so the anonymous load listener can reach the holder.
                        final ViewHolder rensariaHolder = viewHolder;
                        viewHolder.bannerRensaria.setOnAdLoadListeners(new AdView.OnAdLoadListeners() {
                            @Override
                            public void onNewAdLoaded(AdView adView) {
                            }

                            @Override
                            public void onAdLoadError(AdView adView, int errorCode, String errorMessage) {
                                rensariaHolder.bannerRensaria.setVisibility(View.GONE);
                            }
                        });
                    }else{
                        viewHolder.bannerRensaria.setVisibility(View.GONE);
                    }
                }

				return convertView;
			}

		};
		listView.setAdapter(listAdapter);

		// The click position indexes transports directly, including the two banner positions.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
				((SmartTransportActivity) getActivity()).openTransportDetail(transports.get(position));
			}
		});
		listView.setFocusable(false);

		// The flag is set before the reload starts so that the receiver treats a failure as a
		// swipe failure.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isPullToRefresh = true;
				updateTransports(false);
			}
		});

		// Goes back to the loading layout and requests a full reload; isPullToRefresh is left as
		// it is, so a failure here is handled by the receiver's non-swipe branches.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadedLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				updateTransports(false);
			}
		});

	}

    /**
     * Sets up the field bannerRensaria, not a particular holder's view. The zone key is the
     * partner app temp id if it is set, else the merchant id, else the string resource; for
     * example, a partner id of 42 gives "42". Submit time and rotation duration come from integer
     * resources.
     */
    private void configAdView(){
        bannerRensaria.setAdOrganizationKey(getString(R.string.rensaria_organization_key));
        bannerRensaria.setAdLocationId(getString(R.string.rensaria_adlocation_id));
        if(UserInfo.getInstance().getPartnerAppTempId() != null) {
            bannerRensaria.setAdZoneKey(Long.toString(UserInfo.getInstance().getPartnerAppTempId()));
        } else if(UserInfo.getInstance().getMerchantId() != null) {
            bannerRensaria.setAdZoneKey(String.valueOf(UserInfo.getInstance().getMerchantId()));
        } else {
            bannerRensaria.setAdZoneKey(getString(R.string.rensaria_adzone_key));
        }
        bannerRensaria.setTransparentBg(true);
        bannerRensaria.setDataSubmitTime(getResources().getInteger(R.integer.baebloo_ad_submit));
        bannerRensaria.setAdSize(AdView.AdSize.SMART_BANNER);
        bannerRensaria.setAdRotationCriteria(AdView.AdRotationCriteria.ROUND_ROBIN);
        bannerRensaria.setAdTransitionAnimation(AdView.AdTransitionAnimation.FADE_IN);
        bannerRensaria.setAdRotationDuration(getResources().getInteger(R.integer.rensaria_ad_duration));
    }

	/**
	 * Shared by all row types; only the fields for the row's own type are filled in, and the rest
	 * stay null.
	 */
	static class ViewHolder {
		TextView name;
		TextView category;
		View waitingTimeLayout;
		TextView waitingTime;
		View distanceLayout;
		TextView distance;
		ImageView trendImage;
		ImageView image;
        ImageView bannerImage;
		ProgressBar progressBarItem;
		FrameLayout frameLayout;
		LinearLayout linearLayout;
        AdView bannerRensaria;
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalitycsHelper.sendTracker("Transport - Leaving now", AnalitycsApplication.getInstance(getActivity()));
		// Registered before the service is started, so the finished broadcast for this load
		// reaches the fragment; onPause unregisters it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(transportListReceiver, new IntentFilter("es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED"));

		// Every resume starts again from the loading layout with a full reload and clears any
		// pending swipe state.
		loadingLayout.setVisibility(View.VISIBLE);
		loadedLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		isPullToRefresh = false;
		updateTransports(false);
        try {
        	// Boolean.valueOf gives false for null or any text other than "true" (case ignored),
        	// so the dialog appears until its OK button stores "true"; if an exception is thrown,
        	// it is swallowed and no dialog is shown.
        	boolean showAlert = Boolean.valueOf(FrontController.getInstance().getConfigurationBO().getSensibleData(getActivity(), "smartTransportRun"));
        	if (!showAlert) {
        		showFirstTimeDialog();
        	}
        } catch (Exception e) {
        }
	}

	private void showFirstTimeDialog() {
    	// A dialog already shown under the same tag is removed in the same transaction that show
    	// commits, so a new one replaces it.
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("firstTimeDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment fragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.mwc_smarttransport_leaving_now_page_alert)
				.setPositiveButton(
						R.string.mwc_registration_button_ok,
						new DialogInterface.OnClickListener() {
							// Stores "true" under the key that onResume checks; if storing fails,
							// the error is ignored and the dialog appears again on the next
							// resume.
							public void onClick(DialogInterface dialog, int whichButton) {
					        	try {
					        		FrontController.getInstance().getConfigurationBO().setSensibleData(getActivity(), "smartTransportRun", String.valueOf(true));
								} catch (Exception e) {
								}
								dialog.dismiss();
							}
						}
				).create();
			}
		});
		fragment.show(ft, "firstTimeDialog");
		
	}

	/**
	 * Shown only when a swipe-started load fails; it uses the same tag replacement as the
	 * first-time dialog.
	 */
	private void showErrorDialog() {
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("errorDialog");
        if (prev != null) {
            ft.remove(prev);
        }
    	
        DialogFragment fragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.mwc_registration_error_common_title)
				.setMessage(
						R.string.mwc_registration_error_connection_message)
				.setPositiveButton(R.string.mwc_registration_button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}
				).create();
			}
    	});
		fragment.show(ft, "errorDialog");
	}

	/**
	 * Sends the current list and the distance-only flag to the service, and the result comes back
	 * through transportListReceiver. The cast needs transports to be an ArrayList at run time, and
	 * only autoUpdateLocation passes true.
	 */
	private void updateTransports(boolean onlyDistance) {
		Intent intent = new Intent(getActivity(), LoadTransportsIntentService.class);
		intent.putExtra("es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_TRANSPORTS", (ArrayList<Poi>) transports);
		intent.putExtra("es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_ONLY_DISTANCES", onlyDistance);
		getActivity().startService(intent);
	}

	@Override
	public void onPause() {
        // Null until a Rensaria row has been inflated.
        if(bannerRensaria != null){
            bannerRensaria.stopAds();
        }
		// Any exception thrown while unregistering is ignored, so pausing always reaches
		// super.onPause.
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(transportListReceiver);
		} catch (Exception e) {
		}

		super.onPause();
	}

	/**
	 * Result code 0 means success; any other value is handled as a failure.
	 */
	private BroadcastReceiver transportListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int result = bundle.getInt("es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_RESULT");
			if (0 == result) {
				loadingLayout.setVisibility(View.GONE);
				loadedLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				// Replaces the field with the service's list, and resetAdapter then copies it into
				// the adapter's list.
				transports = (List<Poi>) bundle.getSerializable("es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_TRANSPORTS");
				resetAdapter();

				// Stops the swipe spinner and clears the swipe flag only if the spinner is
				// showing.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
					isPullToRefresh = false;
				}
			} else {
				// Three failure cases. A non-swipe load with no data shows the error layout and
				// resets the list. A swipe failure shows the error dialog and keeps the current
				// rows. Any other failure keeps the loaded layout; for example, a failed
				// distance-only update over 5 rows leaves those rows shown.
				if (isPullToRefresh != true && transports.size() == 0) {
					loadingLayout.setVisibility(View.GONE);
					loadedLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					transports = new ArrayList<Poi>();
				}
				else if (isPullToRefresh) {
					showErrorDialog();
					isPullToRefresh = false;
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
				else {
					loadingLayout.setVisibility(View.GONE);
					loadedLayout.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void autoUpdateLocation() {
		// Distance-only updates reuse the current list, so none is sent until a first load has
		// returned items.
		if (transports.size() > 0) {
			updateTransports(true);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
