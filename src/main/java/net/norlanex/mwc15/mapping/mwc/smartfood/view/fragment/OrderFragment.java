/*
 * Shows the user's food orders as a list and keeps it current through a background service. Each
 * row shows the shop header, waiting time and trend, distance, the ordered products with totals, a
 * route button and a pickup button. onResume registers orderListReceiver and then starts
 * LoadOrdersIntentService with the current orders. The service's result broadcast switches between
 * the loading, loaded and error layouts and refills the adapter. Pull-to-refresh, the retry button
 * and location updates start the same service again; isPullToRefresh decides whether a failed load
 * replaces the screen with the error layout or only shows a dialog.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadOrdersIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.CheckNFC;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.ChartActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;

public class OrderFragment extends LocationAwareFragment implements IBackAwareFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private View loadingLayout, loadedLayout, errorLayout;
    /**
     * Built in setViewsListeners over the list object held by orders at that moment; resetAdapter
     * copies items across after orders is reassigned.
     */
    private ArrayAdapter<Order> listAdapter;
    /**
     * goToQRandNFC is never bound in attachViewsById, so it stays null.
     */
    private Button retryButton, goToQRandNFC;
    private TextView noItemsTextView;
    
    //DATA
    List<Order> orders = new ArrayList<Order>();
    /**
     * True after a swipe refresh and false after onResume; the retry button leaves it unchanged.
     * orderListReceiver uses it to choose between a dialog and the error layout when a load fails.
     */
    boolean isPullToRefresh = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mwc_smartfood_order;
    }
    
    @Override
	protected void attachViewsById(View rootView) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.mwc_smartfood_order_orders);
        loadingLayout = rootView.findViewById(R.id.mwc_smartfood_order_loading_layout);
        loadedLayout = rootView.findViewById(R.id.mwc_smartfood_order_loaded_layout);
        errorLayout = rootView.findViewById(R.id.mwc_smartfood_order_error_layout);
        noItemsTextView = (TextView) rootView.findViewById(R.id.mwc_smartfood_order_no_orders_text);
        retryButton = (Button) rootView.findViewById(R.id.mwc_smartfood_order_retry_button);
	}
    
    @Override
    protected void setViewsListeners() {
        // Row adapter that binds each Order into a view holder, including a nested, non-clickable
        // product list and totals computed from the order's menus.
        listAdapter = new ArrayAdapter<Order>(getActivity(), R.layout.mwc_smartfood_list_item_order, orders) {
            
            class ViewHolder {
                TextView orderId;
                TextView name, category, type, schedule, distance, descriptionTitle;
                TextView total, totalProducts, totalProductsPrice, waitingTime;
                ProgressBar progressBarItem;
                ImageView image;
                ListView productsList;
                Button pickupButton;
                ImageView waitingTrend;
                View waitingTimeLayout;
                View pickupDone, pickupPending;
                View routeButton;
            }
            
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // A recycled row reuses its holder from the tag; only a new row is inflated and
                // looked up, which saves a findViewById pass per row per scroll.
                if(convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smartfood_list_item_order, parent, false);
                    holder = new ViewHolder();
                    holder.orderId = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_order_order_id);
                    holder.totalProducts = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_order_total_products);
                    holder.totalProductsPrice = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_order_total_products_price);
                    
                    holder.name = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_name_text);
                    holder.category = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_category_text);
                    holder.type = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_type_text);
                    holder.schedule = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_schedule_text);
                    holder.waitingTime = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_time_text);
                    holder.waitingTrend = (ImageView)convertView.findViewById(R.id.mwc_smartfood_restaurant_header_time_evolution);
                    holder.waitingTimeLayout = convertView.findViewById(R.id.mwc_smartfood_restaurant_header_time);
                    holder.distance = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_distance_text);
                    holder.total = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_order_total_price);
                    holder.progressBarItem = (ProgressBar) convertView.findViewById(R.id.progress_bar_restaurant);
                    holder.image = (ImageView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_image);
                    holder.productsList = (ListView) convertView.findViewById(R.id.mwc_smartfood_list_item_order_items);
                    holder.pickupDone = convertView.findViewById(R.id.mwc_smartfood_list_item_order_pickup_done);
        			holder.pickupPending = convertView.findViewById(R.id.mwc_smartfood_list_item_order_pickup_pending);
                    holder.pickupButton = (Button) convertView.findViewById(R.id.mwc_smartfood_list_item_order_pickup);
                    holder.routeButton = convertView.findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map);
                    holder.descriptionTitle = (TextView) convertView.findViewById(R.id.mwc_smartfood_restaurant_header_description_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                
                final Order item = getItem(position);
    			holder.orderId.setText(String.valueOf(item.getDorviTorOrderId()));
                holder.name.setText(item.getShop().getShopName());
                holder.category.setText(item.getShop().getShopCategory());
                holder.type.setText(item.getShop().getShopType());
                holder.schedule.setText(item.getShop().getShopSchedule());
                holder.descriptionTitle.setText(R.string.mwc_smartfood_order_detail_label);
                
                // INVISIBLE, not GONE, keeps the header's space when the shop reports neither a
                // waiting time nor a trend.
                if(item.getShop().getWaitingTime()==null && item.getShop().getWaitingTrend()==null) {
                    holder.waitingTimeLayout.setVisibility(View.INVISIBLE);
                    
                } else {
                    holder.waitingTimeLayout.setVisibility(View.VISIBLE);
                    
                    // A null time, or -1, shows "--". Any other value is printed as a plain
                    // integer, so 7 shows as "7".
                    if(item.getShop().getWaitingTime()==null || item.getShop().getWaitingTime()==-1) {  //If it's no available set -,-
                    	holder.waitingTime.setText("--");
                    	
                    } else {
                        holder.waitingTime.setText(String.format("%01d", item.getShop().getWaitingTime()));
                    }
                    
                    // The trend string picks the icon: "DOWN", "UP" and "EQUAL" each have their
                    // own drawable, and any other value, including null, shows the unknown icon
                    // rather than hiding the layout.
                    if("DOWN".equals(item.getShop().getWaitingTrend())) {
                        holder.waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));
                        
                    } else if("UP".equals(item.getShop().getWaitingTrend())) {
                        holder.waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));
                        
                    } else if("EQUAL".equals(item.getShop().getWaitingTrend())) {
                        holder.waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));
                        
                    } else {
                        //If it's no available set the gray icon not just hide the layout.
                        holder.waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
                    }
                }
                
                // A distance of -1 shows only the hall. Otherwise it shows, for example, 120 plus
                // the meters label, " - " and the hall.
                if(item.getShop().getDistance()==-1) {
                    holder.distance.setText(item.getShop().getShopHall());
                } else {
                    holder.distance.setText(item.getShop().getDistance() + getString(R.string.mwc_common_measure_meters_abr_label) + " - " + item.getShop().getShopHall());
                }
                // The row position is stored on the button, and the click handler reads it back at
                // click time to pick the order from the orders field.
                holder.routeButton.setTag(position);
                holder.routeButton.setOnClickListener(new View.OnClickListener() {
        			
    				@Override
    				public void onClick(View v) {
    					Intent mapIntent = new Intent(getActivity(), MappingActivity.class);
    					// CLEAR_TOP reuses a MappingActivity already in the back stack and closes
    					// the activities above it, instead of stacking a new map screen.
    					mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					mapIntent.putExtra("latitude", orders.get((Integer)v.getTag()).getShop().getLatitude());
                        mapIntent.putExtra("longitude", orders.get((Integer)v.getTag()).getShop().getLongitude());
                        mapIntent.putExtra("altitude", orders.get((Integer)v.getTag()).getShop().getAltitude());
                        // The shop name is sent under the "hallId" key.
                        mapIntent.putExtra("hallId", orders.get((Integer)v.getTag()).getShop().getShopName());
                        mapIntent.putExtra("isSession", false);
                        mapIntent.putExtra("param_is_poi", true);
    					
                        startActivity(mapIntent);
        				
        			}
        		});
                // Same tag scheme as the route button: the clicked position selects the order to
                // pick up.
                holder.pickupButton.setTag(position);
                holder.pickupButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        // If CheckNFC reports NFC as available, the combined QR and NFC pickup
                        // screen opens; otherwise only the QR screen opens. Both calls need the
                        // host activity to be a SmartFoodActivity.
                        if (CheckNFC.checkNFC(getActivity())) {
                            ((SmartFoodActivity)getActivity()).openQRandNFCFragment(orders.get((Integer) v.getTag()));
                        } else {
                            ((SmartFoodActivity)getActivity()).openQRFragment(orders.get((Integer) v.getTag()));
                        }
                    }
                });
                
    			// Codes 1 and 2 show the pending marker and code 3 shows the done marker. Any
    			// other code leaves both views as they are.
    			switch (item.getStatusCode()) {
    				case 1:
    				case 2:
    					holder.pickupPending.setVisibility(View.VISIBLE);
    					holder.pickupDone.setVisibility(View.GONE);
    					break;
    				case 3:
    					holder.pickupPending.setVisibility(View.GONE);
    					holder.pickupDone.setVisibility(View.VISIBLE);
    					break;
    			}
                
                //Set image
                uiUtils.setImage(item.getShop().getShopPhoto(), holder.image, holder.progressBarItem, 0f, false, R.drawable.mwc_smartfood_shop_no_image);
                
                //Load products in list
                double totalValue = 0;
                int totalProductsCounter = 0;
                // The same menus list backs the nested product adapter and the totals loop below.
                final List<Menu> menus = item.getMenus();
                holder.productsList.setAdapter(new ArrayAdapter<Menu>(getActivity(), R.layout.mwc_smartfood_list_item_product, menus) {

                    // Returns false for every row, so products can't be selected or clicked inside
                    // an order row.
                    @Override
                    public boolean isEnabled(int position) {
                        return false;
                    }
                    
                    class ViewHolder {
                        ImageView image;
                        TextView name, price;
                        View button;
                        FrameLayout photoContainer;
                        View layout;
                        ProgressBar progress;
                    }
                    
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        if(convertView == null) {
                            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smartfood_list_item_product, parent, false);
                            holder = new ViewHolder();
                            holder.name = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_name);
                            holder.price = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_price_text);
                            holder.image = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_image);
                            holder.photoContainer = (FrameLayout) convertView.findViewById(R.id.photo_container);
                            holder.button = convertView.findViewById(R.id.mwc_smartfood_list_item_product_button);
                            holder.layout = convertView.findViewById(R.id.mwc_smartfood_list_item_product_normal_layout);
                            holder.progress = (ProgressBar) convertView.findViewById(R.id.mwc_smartfood_list_item_progress_bar_item);
                            
                            convertView.setTag(holder);
                            
                        } else {
                            holder = (ViewHolder)convertView.getTag();
                        }
                        
                        // Hacking the style of this list to fit our necesities
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.layout.getLayoutParams();
                        // Converts 8dp to pixels for the current screen; at a density of 2.0 that
                        // gives 16px for both the top and bottom margins.
                        int topAndBottomMargin = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                        		8, getResources().getDisplayMetrics())).intValue();
                        lp.topMargin = topAndBottomMargin;
                        lp.bottomMargin = topAndBottomMargin;
                        
                        holder.layout.setLayoutParams(lp);
                        // The product layout is shared with other product lists, so here its
                        // action button is hidden and the price gets 10dp of right padding and the
                        // normal colour instead.
                        holder.button.setVisibility(View.GONE);
                        holder.price.setPadding(holder.price.getPaddingLeft(), holder.price.getPaddingTop(), 
                        		Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
                        				getResources().getDisplayMetrics())).intValue(), holder.price.getPaddingBottom());
                        holder.price.setTextColor(getResources().getColor(R.color.mwc_common_normal_color));
                        
                        // Set the product name and price
                        holder.name.setText(menus.get(position).getMenuName());
                        // Shows quantity, then price with two decimals. Locale.ENGLISH forces a
                        // dot separator, so quantity 2 at 3.5 reads "2 x 3.50" followed by the
                        // euro label.
                        holder.price.setText(menus.get(position).getQuantity() + " x " + String.format(Locale.ENGLISH, "%1$.2f", menus.get(position).getMenuPrice()) + getString(R.string.mwc_smartfood_measure_euros_label));
                        
                        //At first all images are hidden
                        holder.photoContainer.setVisibility(View.GONE);
                        
                        return convertView;
                    }
                });
                
                // Sums price times quantity and counts units. For example, items at 3.50 x2 and
                // 1.25 x1 give a total of 8.25 and a count of 3.
                for(int i=0; i<menus.size(); i++) {
                    double price = menus.get(i).getMenuPrice();
                    totalValue += price * menus.get(i).getQuantity();
                    totalProductsCounter += menus.get(i).getQuantity();
                }
                
                // The singular label is used only for exactly one unit; zero and larger counts
                // take the plural label.
                holder.totalProducts.setText(totalProductsCounter + " " + (totalProductsCounter==1 ? getString(R.string.mwc_smartfood_product_label) : getString(R.string.mwc_smartfood_products_label)));    //One product / Products
                holder.totalProductsPrice.setText(String.format(Locale.ENGLISH, "%1$.2f", totalValue) + getString(R.string.mwc_smartfood_measure_euros_label));
                // The same total fills both the products subtotal and the order total.
                holder.total.setText(String.format(Locale.ENGLISH, "%1$.2f", totalValue) + getString(R.string.mwc_smartfood_measure_euros_label));
                
                return convertView;
            }
        };
        listView.setAdapter(listAdapter);
        listView.setFocusable(false);
        
        // A swipe marks the load as a pull-to-refresh, so a failure keeps the current list and
        // shows a dialog instead of the error layout.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                isPullToRefresh = true;
                updateOrders(false);
            }
        });
        
        // Goes back to the loading layout and requests the full order list again, not only
        // distances.
        retryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                updateOrders(false);
            }
        });
    }
    
    /**
     * Each resume resets the screen to the loading layout and sends a screen hit for "Food -
     * Orders" to the analytics helper.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        GoogleAnalitycsHelper.sendTracker("Food - Orders", 
        		AnalitycsApplication.getInstance(getActivity()));
        
        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        
        // The receiver is registered before the service is started, so the result broadcast
        // arrives while it is listening.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderListReceiver, new IntentFilter("es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.TASK_LOAD_ORDERS_FINISHED"));
        isPullToRefresh = false;
        updateOrders(false);
    }
    
    @Override
    public void onPause() {
        // Any exception thrown while unregistering is caught and ignored, so super.onPause() still
        // runs.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderListReceiver);
        } catch(Exception ex) {}
        super.onPause();
    }
    
    /**
     * Clears the adapter and re-adds every order so adapter positions match indexes in orders. An
     * empty result hides the list and shows the no-orders text instead.
     */
    protected void resetAdapter() {
        listAdapter.clear();
        for(int i=0; i<orders.size(); i++) {
            listAdapter.add(orders.get(i));
        }
        if(orders.size()==0) {
            listView.setVisibility(View.GONE);
            noItemsTextView.setVisibility(View.VISIBLE);
            
        } else {
            listView.setVisibility(View.VISIBLE);
            noItemsTextView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sends the current orders to the service together with the onlyDistances flag.
     * autoUpdateLocation passes true; refreshes, the retry button and onResume pass false.
     */
    private void updateOrders(boolean onlyDistances) {

        Intent getOrdersIntent = new Intent(getActivity(), LoadOrdersIntentService.class);
        getOrdersIntent.putExtra("es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_ONLY_DISTANCES", onlyDistances);
        // The cast needs orders to be an ArrayList, because the extra is put as a Serializable
        // list.
        getOrdersIntent.putExtra("es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_ORDERS", (ArrayList<Order>) orders);
        getActivity().startService(getOrdersIntent);
    }
    
    /**
     * Handles the service's finish broadcast. It always stops the swipe spinner, then applies a
     * successful result or chooses how to show a failure.
     */
    private BroadcastReceiver orderListReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            Bundle b = intent.getExtras();
            int result = b.getInt("es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_RESULT");
            
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            
            // The order here matters: orders is replaced first, then resetAdapter copies it into
            // the adapter, and only then is the cart checked against the new list.
            if(result==LoadOrdersIntentService.RESULT_OK) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                
                orders = (List<Order>) b.getSerializable("es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_ORDERS");
                resetAdapter();

                Order o = SmartFoodFrontController.getInstance().getCartBO().getCart(getActivity());
                // If the cart's order id appears among the loaded orders, that order has already
                // been placed, so the cart is emptied and the host, cast to ChartActivity,
                // refreshes its cart display.
                if (o!=null && o.getDorviTorOrderId()!=null){
                	for (Order order : orders){
                		if (order.getDorviTorOrderId().equals(o.getDorviTorOrderId())){
                			SmartFoodFrontController.getInstance().getCartBO().emptyCart(getActivity());
                			((ChartActivity)getActivity()).updateChart();
                			break;
                		}
                	}
                }

            } else {
                // An initial or retry load that fails shows the error layout and empties orders. A
                // pull-to-refresh failure only shows a dialog and leaves the loaded list on
                // screen.
                if(!isPullToRefresh) {
                    loadingLayout.setVisibility(View.GONE);
                    loadedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    orders = new ArrayList<Order>();
                    
                } else {
                    showErrorDialog();
                }
            }
        }
    };
    
    /**
     * Any earlier dialog with the "ordersErrorDialog" tag is removed in the same transaction that
     * shows the new one, so repeated failures don't stack dialogs.
     */
    private void showErrorDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("ordersErrorDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment newFragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_registration_error_common_title)
                        .setMessage(R.string.mwc_smartfood_error_retrieving_past_orders_message)
                        .setPositiveButton(R.string.mwc_registration_button_ok,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();                           
                            }
                        }
                        )
                        .create();
            }
        });
        // show(ft, tag) adds the dialog and commits the transaction, including the removal queued
        // above.
        newFragment.show(ft, "ordersErrorDialog");
    }

    /**
     * Returns false in every case; this fragment does no back handling of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

	/**
	 * Asks for a distances-only update when the loaded layout is visible; nothing is requested
	 * while loading or showing the error screen.
	 */
	@Override
	protected void autoUpdateLocation() {
		if(loadedLayout.getVisibility() == View.VISIBLE) {
			updateOrders(true);
		}
	}
}
