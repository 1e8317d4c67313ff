/*
 * Lists food shops loaded by a background service, with a static image banner row and an ad row
 * placed at fixed positions among them. Each onResume registers shopListReceiver and starts
 * LoadShopsIntentService with the current shops list. The service's broadcast switches the screen
 * between the loading, loaded and error layouts and rebuilds the adapter through resetAdapter.
 * Swipe-to-refresh and the retry button send the same request, and location updates ask only for
 * new distances once shops exist. The shops list and the isPullToRefresh flag are shared between
 * these paths, and the flag decides how a failed load is shown.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensaria.adserver.beablooads.views.AdView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadShopsIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class EatNowFragment extends LocationAwareFragment implements IBackAwareFragment {

    public static final String TAG = "SmartFood";
    
    private View loadingLayout;
    private View loadedLayout;
    private View errorLayout;
    
	private ListView listView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Current shop list. It is sent to the service on every request and replaced by the service's
	 * list on each successful result.
	 */
	List<Shop> shops = new ArrayList<Shop>();
	
	private ArrayAdapter<Shop> listAdapter;
	
	/**
	 * True only while the current request came from a pull. A failure then keeps the list and
	 * shows a dialog instead of the error layout.
	 */
	boolean isPullToRefresh = false;
	
	private Button retryButton;

    /**
     * Holds the last ad view inflated by the adapter. configAdView configures it and onPause stops
     * it; it stays null until an ad row has been drawn.
     */
    private AdView bannerRensaria;
    /**
     * These are adapter indexes, not shop indexes: each marks a row slot that resetAdapter fills
     * with a placeholder item.
     */
    public static final int BANNER_POSITION_1 = 3;
    public static final int BANNER_POSITION_2 = 7;
    
	@Override
    protected int getLayoutResourceId() {
        return R.layout.mwc_smartfood_eat_now;
    }
	
	/**
	 * Rebuilds the adapter rows from shops, inserting a placeholder before the shop that would
	 * otherwise land at index 3 or 7. With 10 shops, rows 0-2 are shops 0-2 and row 3 is the
	 * placeholder. Rows 4-6 are shops 3-5, row 7 is a placeholder, and rows 8-11 are shops 6-9,
	 * giving 12 rows.
	 */
	protected void resetAdapter() {		
		listAdapter.clear();
		
		// The check runs before each shop is added, so a slot is filled only if another shop
		// follows it. With exactly 3 shops there is no banner row, and the ad row needs at least 7
		// shops.
		for (int i = 0; i < shops.size(); i++) {
            // The map banner and the ad rows take their own places, between the shops
            if (listAdapter.getCount() == BANNER_POSITION_1 || listAdapter.getCount() == BANNER_POSITION_2) {
                // The first shop is reused only so that the slot holds an item. getView draws
                // banner rows from the position alone and never reads this item.
                listAdapter.add(shops.get(0));
            }
            listAdapter.add(shops.get(i));
        }		
	}

	@Override
    protected void attachViewsById(View view) {
	    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);		
		listView = (ListView) view.findViewById(R.id.mwc_smartfood_eat_now_listview);
		
        loadingLayout = view.findViewById(R.id.mwc_smartfood_eat_now_loading_layout);
        loadedLayout = view.findViewById(R.id.mwc_smartfood_eat_now_loaded_layout);
        errorLayout = view.findViewById(R.id.mwc_smartfood_eat_now_error_layout);
		
        retryButton = (Button) view.findViewById(R.id.mwc_smartfood_eat_now_retry_button);
    }

    @Override
    protected void setViewsListeners() {
         // The adapter maps each position to one of three row layouts and recycles views per type.
         // Shop rows are filled from the Shop at that position, and banner and ad rows ignore
         // their item.
         listAdapter = new ArrayAdapter<Shop>(getActivity(), R.layout.mwc_smartfood_list_item_shop, shops) {

            // These values must stay within 0 to getViewTypeCount()-1, as ListView requires for
            // view types.
            private final int ROW_TYPE_BANNER = 0;
            private final int ROW_TYPE_RENSARIA = 1;
            private final int ROW_TYPE_NORMAL = 2;
            private final int ROW_TYPE_COUNTER = 3;

            // Row type depends only on the position, never on the Shop at it: index 3 always
            // renders the image banner and index 7 the Rensaria ad, as long as the list is that
            // long.
            @Override
            public int getItemViewType(int position) {
                int type;
                switch (position){
                    case BANNER_POSITION_1:
                        type = ROW_TYPE_BANNER;
                        break;
                    case BANNER_POSITION_2:
                        type = ROW_TYPE_RENSARIA;
                        break;
                    default:
                        type = ROW_TYPE_NORMAL;
                }
                return type;
            }

            // This returns 3, one for each of the banner, ad and normal types.
            @Override
            public int getViewTypeCount() {
                return ROW_TYPE_COUNTER;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A new view is inflated only when none is recycled. Only the holder fields of the
                // inflated type are set, and the others stay null.
                if (convertView == null) {
                    holder = new ViewHolder();
                    if (getItemViewType(position) == ROW_TYPE_BANNER) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smarttransport_list_item_banner, parent, false);
                        holder.bannerImage = (ImageView) convertView.findViewById(R.id.mwc_smarttransport_list_item_banner);
                    } else if (getItemViewType(position) == ROW_TYPE_RENSARIA) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_rensaria_lists, parent, false);
                        holder.bannerRensaria = (AdView) convertView.findViewById(R.id.adView);
                        bannerRensaria = holder.bannerRensaria;
                    } else{
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smartfood_list_item_shop, parent, false);
                        holder.name = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_name);
                        holder.category = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_type_of_service);
                        holder.waitingTimeLayout = convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time);
                        holder.waitingTime = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time_text);
                        holder.distance = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_distance_text);
                        holder.image = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image);
                        holder.progressBarItem = (ProgressBar) convertView.findViewById(R.id.progres_bar_eat);
                        holder.preorderImage = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image_preorder);
                        holder.trendImage = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time_evolution);
                        holder.preorderView = convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image_preorder_view);
                    }
                    // The holder is stored on the view so that a recycled view of the same type
                    // skips the findViewById lookups.
                    convertView.setTag(holder);
                } else {
                    // ListView recycles only views of the same view type, so this holder has the
                    // fields that the branches below use.
                    holder = (ViewHolder) convertView.getTag();
                }

                // Every row is bound again, including recycled views, so each branch below must
                // reset every property it varies. Otherwise a recycled row keeps the previous
                // shop's state.
                Shop item = getItem(position);
                // The literals 2, 0 and 1 here and below equal ROW_TYPE_NORMAL, ROW_TYPE_BANNER
                // and ROW_TYPE_RENSARIA.
                if (getItemViewType(position) == 2) {
                    holder.name.setText(item.getShopName());
                    holder.category.setText(item.getShopCategory());
                    uiUtils.setImage(item.getShopPhoto(), holder.image, holder.progressBarItem, 0, false, R.drawable.mwc_smartfood_shop_no_image);

                    // With no time and no trend the whole block is hidden but keeps its space,
                    // because INVISIBLE is used and not GONE.
                    if (item.getWaitingTime() == null && item.getWaitingTrend() == null) {
                        holder.waitingTimeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.waitingTimeLayout.setVisibility(View.VISIBLE);
                        // A null time with a known trend, or the value -1, both show "--" next to
                        // the trend icon.
                        if (item.getWaitingTime() == null || item.getWaitingTime().intValue() == -1) {
                            holder.waitingTime.setText("--");
                        } else {
                            // The format pads to a minimum width of 1, so 12 prints as "12" and 0
                            // as "0".
                            holder.waitingTime.setText(String.format("%01d", item.getWaitingTime()));
                        }
                        // Any trend other than DOWN, UP or EQUAL, including null, gets the unknown
                        // icon.
                        if ("DOWN".equals(item.getWaitingTrend())) {
                            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));

                        } else if ("UP".equals(item.getWaitingTrend())) {
                            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));

                        } else if ("EQUAL".equals(item.getWaitingTrend())) {
                            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));

                        } else {
                            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
                        }
                    }

                    // A distance of -1 shows only the hall. Otherwise, for example, 150 with hall
                    // "H3" becomes 150, then the meters label, then " - H3".
                    if (item.getDistance() == -1) {
                        holder.distance.setText(item.getShopHall());
                    } else {
                        holder.distance.setText(item.getDistance() + getString(R.string.mwc_common_measure_meters_abr_label) + " - " + item.getShopHall());
                    }

                    // Both branches set all three colors and both visibilities, so a recycled row
                    // never keeps the other state's look.
                    if (item.isShopPreorder()) {
                        int titleColor = getResources().getColor(R.color.mwc_smartfood_preorder_title_color);
                        int textColor = getResources().getColor(R.color.mwc_smartfood_preorder_text_color);
                        int categoryColor = getResources().getColor(R.color.mwc_smartfood_preorder_category_color);

                        holder.name.setTextColor(titleColor);
                        holder.category.setTextColor(categoryColor);
                        holder.distance.setTextColor(textColor);
                        holder.preorderImage.setVisibility(View.VISIBLE);
                        holder.preorderView.setVisibility(View.INVISIBLE);

                    } else {
                        int titleColor = getResources().getColor(R.color.mwc_smartfood_no_preorder_text_color);
                        int textColor = getResources().getColor(R.color.mwc_smartfood_no_preorder_text_color);
                        int categoryColor = getResources().getColor(R.color.mwc_smartfood_no_preorder_category_color);

                        holder.name.setTextColor(titleColor);
                        holder.category.setTextColor(categoryColor);
                        holder.distance.setTextColor(textColor);
                        holder.preorderImage.setVisibility(View.INVISIBLE);
                        holder.preorderView.setVisibility(View.VISIBLE);

                    }
                } else if (getItemViewType(position) == 0) {
                    // This always holds inside this branch, since only BANNER_POSITION_1 maps to
                    // the banner type.
                    if (position == BANNER_POSITION_1) {
                        holder.bannerImage.setImageResource(R.drawable.banner_food);
                        // A tap opens the map activity with the FOOD value under "pois_to_show"
                        // and the "back" flag set to true.
                        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), MappingActivity.class);
                                intent.putExtra("back", true);
                                intent.putExtra("pois_to_show", "FOOD");
                                getContext().startActivity(intent);
                            }
                        });
                    }
                } else if (getItemViewType(position) == 1){
                    // When ads are turned off in the connection parameters, the row stays in the
                    // list but its ad view is hidden.
                    if (ConnectionParams.getInstance().isRensariaEnabled()){
                        // configAdView acts on the bannerRensaria field, which holds the view
                        // stored on the last ad inflation, not necessarily this holder's view.
                        configAdView();
                        // Ads are stopped before starting, so each rebind of the row restarts the
                        // rotation once and does not start it twice.
                        holder.bannerRensaria.stopAds();
                        holder.bannerRensaria.startAds();
                        final ViewHolder holder1 = holder;
                        // A load error hides the ad view through the holder captured in holder1.
                        // The new-ad callback does nothing.
                        holder.bannerRensaria.setOnAdLoadListeners(new AdView.OnAdLoadListeners() {
                            @Override
                            public void onNewAdLoaded(AdView adView) {

                            }

                            @Override
                            public void onAdLoadError(AdView adView, int errorCode, String errorMessage) {
                                holder1.bannerRensaria.setVisibility(View.GONE);
                            }
                        });
                    }else{
                        holder.bannerRensaria.setVisibility(View.GONE);
                    }
                }

                return convertView;
            }

             class ViewHolder {
                TextView name, category, waitingTime, distance;
                ImageView image, bannerImage;
                ImageView trendImage, preorderImage;
                ProgressBar progressBarItem;
                AdView bannerRensaria;
                View waitingTimeLayout;
                View preorderView;
            }

        };
		// listView now draws from listAdapter, which rows resetAdapter rebuilds after each
		// successful load.
		listView.setAdapter(listAdapter);
		// The tapped row's item gives the shop ID. On a banner or ad slot that item is the
		// placeholder copy of the first shop.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((SmartFoodActivity)getActivity()).openRestaurantDetail(listAdapter.getItem(position).getShopID());
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so that the receiver treats a failure of this
                // request as a pull failure. It is cleared only in onResume.
                isPullToRefresh = true;
                updateShops(false);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The retry button goes back to the loading state. It leaves isPullToRefresh
                // unchanged, so after an earlier pull a failure shows the dialog.
                loadingLayout.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            	updateShops(false);	
            }
        });
    }

    /**
     * Configures the shared bannerRensaria field. The zone key is the partner temp id if present,
     * then the merchant id, then the default from resources.
     */
    private void configAdView(){
        bannerRensaria.setAdOrganizationKey(getString(R.string.rensaria_organization_key));
        bannerRensaria.setAdLocationId(getString(R.string.rensaria_adlocation_id));
        // UserInfo is read again for each check, so the zone key uses whichever value is non-null
        // at the moment of the call.
        if (UserInfo.getInstance().getPartnerAppTempId() != null) {
            bannerRensaria.setAdZoneKey(Long.toString(UserInfo.getInstance().getPartnerAppTempId()));
        }
        else if(UserInfo.getInstance().getMerchantId() != null){
            bannerRensaria.setAdZoneKey(String.valueOf(UserInfo.getInstance().getMerchantId()));
        }else {
            bannerRensaria.setAdZoneKey(getString(R.string.rensaria_adzone_key));
        }
        bannerRensaria.setTransparentBg(true);
        bannerRensaria.setDataSubmitTime(getResources().getInteger(R.integer.baebloo_ad_submit));
        bannerRensaria.setAdSize(AdView.AdSize.SMART_BANNER);
        bannerRensaria.setAdRotationCriteria(AdView.AdRotationCriteria.ROUND_ROBIN);
        bannerRensaria.setAdTransitionAnimation(AdView.AdTransitionAnimation.FADE_IN);
        bannerRensaria.setAdRotationDuration(getResources().getInteger(R.integer.rensaria_ad_duration));
    }
	@Override
	public void onResume() {
		super.onResume();
        // A screen-view hit is sent on every resume, not only on the first display.
        GoogleAnalitycsHelper.sendTracker("Food - Eat now", AnalitycsApplication.getInstance(getActivity()));

        // The receiver is registered before updateShops starts the service, so the finish
        // broadcast cannot arrive before anything is listening.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopListReceiver, new IntentFilter("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED"));

        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

		// Each resume starts a full load in the loading state. A failure here replaces the screen
		// with the error layout.
		isPullToRefresh = false;
        updateShops(false);
        
        try {
            // Boolean.valueOf gives false for null or any text other than "true" in any case, so
            // the dialog appears until "true" has been stored. Any exception skips the dialog.
            Boolean smartfoodRun = Boolean.valueOf(FrontController.getInstance().getConfigurationBO().getSensibleData(getActivity(), "smartFoodRun"));
            if (smartfoodRun == false)
            {
            	showFirstTimeDialog();
            }
		} catch (Exception e) {
		}       
     }

	private void showFirstTimeDialog()
	{
		// An earlier dialog with the same tag is removed in the same transaction that adds the new
		// one, so only one remains.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("firstTimeDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        
        // The dialog is built through BuiltDialogFragment's builder callback, so the AlertDialog
        // is created inside the fragment's own onCreateDialog.
        DialogFragment firstTimeDialog = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                		.setMessage(R.string.mwc_smartfood_eat_now_page_description_label)                        
                        .setPositiveButton(R.string.mwc_registration_button_ok, new DialogInterface.OnClickListener() {                                   
                            public void onClick(DialogInterface dialog, int whichButton) {                                    	
                            	try 
                            	{ 
                            		// Only the OK button stores the flag. A failed write is
                            		// ignored, and the dialog then returns on the next resume.
                            		FrontController.getInstance().getConfigurationBO().setSensibleData(getActivity(), "smartFoodRun", String.valueOf(true));                            		    
				        		} catch (Exception e) {                            				
				        		} 
                            	
                            	dialog.dismiss();
                            }
                        }).create();
            }
        });        

        // show(ft, tag) adds the fragment under this tag and commits the transaction, including
        // the removal above.
        firstTimeDialog.show(ft, "firstTimeDialog");
    }
	
	private void showErrorDialog()
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        // This repeats the single-instance pattern of the first-time dialog, under its own tag.
        Fragment prev = getFragmentManager().findFragmentByTag("errorDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        
        DialogFragment errorDialog = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                		.setTitle(R.string.mwc_registration_error_common_title)
                		.setMessage(R.string.mwc_smartfood_error_retrieving_shops_message)                        
                        .setPositiveButton(R.string.mwc_registration_button_ok, new DialogInterface.OnClickListener() {                                   
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	dialog.dismiss();
                            }
                        }).create();
            }
        });        

        errorDialog.show(ft, "errorDialog");
    }
	
    /**
     * The service gets the current list and a flag. When the flag is true it is asked only to
     * recompute distances. The result arrives asynchronously through shopListReceiver, and only
     * while that receiver is registered.
     */
    private void updateShops(boolean onlyDistances) {
        Intent intent = new Intent(getActivity(), LoadShopsIntentService.class);        
    	// The list is passed under the service's PARAM_SHOPS key, which is the same key the result
    	// is read back from.
    	intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SHOPS", (ArrayList<Shop>) shops);
    	intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_ONLY_DISTANCES", onlyDistances);
    	getActivity().startService(intent);
    }
    
    /**
     * The receiver handles the service's finish broadcast. It is registered in onResume and
     * removed in onPause, so results that arrive while paused are not received.
     */
    private BroadcastReceiver shopListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();        
        	int result = bundle.getInt("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_RESULT");  
        	// The spinner is stopped whatever the result, so a pull never stays spinning after a
        	// reply.
        	if (mSwipeRefreshLayout.isRefreshing())
            {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // On success the list is replaced by the returned one and the rows are rebuilt with
            // their banner slots.
            if (result == LoadShopsIntentService.RESULT_OK) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                 
        		shops = (List<Shop>) bundle.getSerializable("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SHOPS");
        		resetAdapter();		
        	}else if (!isPullToRefresh) {            	
        		loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                shops = new ArrayList<Shop>();
            }else{
            	// A failed pull keeps the shown list and only reports the failure in a dialog.
            	showErrorDialog();
            }
        }
    };    

	@Override
	public void onPause() {
        // The check is needed because the field stays null until the adapter has drawn an ad row.
        if (bannerRensaria != null ){
            bannerRensaria.stopAds();
        }
		try {
			// Any exception from unregistering is swallowed, so pausing always reaches
			// super.onPause.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopListReceiver);
		} catch (Exception ignore) {
			
		}
		
		super.onPause();		
	}
	
	@Override
    protected void autoUpdateLocation() {
    	// Distance-only updates are asked for only once a list exists. After a non-pull failure
    	// the list is empty, so none are sent.
    	if (shops.size() > 0) {
    		updateShops(true);
    	}
    }

	@Override
	public boolean onBackPressed() {
		// This returns false for every back press and never claims it.
		return false;
	}
}
