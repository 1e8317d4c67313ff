/*
 * Displays one food shop's details and its menu list, loaded through LoadShopMenusIntentService
 * and returned by a local broadcast, and lets the user add products to a cart held by
 * SmartFoodFrontController. Each resume reads the shop from the fragment arguments, shows the
 * loading layout, registers shopMenuReceiver and starts the service; the receiver fills the
 * header, the distance and waiting time, and the list adapter. Location updates restart the
 * service in distance-only mode, and the result comes back through the same receiver. The host
 * activity must be a ChartActivity, since pause, cart changes and dialogs cast to it to refresh
 * the cart badge.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.SmartFoodConstants;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadShopMenusIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.ChartActivity;

public class RestaurantDetailFragment extends LocationAwareFragment implements IBackAwareFragment{

    /**
     * Argument keys: PARAM_SHOP carries a serialized Shop, and PARAM_SHOP_ID a long that is
     * narrowed to shopId on every resume.
     */
    public static final String PARAM_SHOP = "es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP";
    public static final String PARAM_SHOP_ID = "es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP_ID";

    private TextView shopName;
    private TextView shopType;
    private TextView shopCategory;
    private TextView shopSchedule;
    private TextView shopDescription;
    private TextView waitingTime;
    private TextView distance;
    private TextView noItemsTextView;
    private ImageView shopImage;
    private ImageView waitingTrend;
    private ProgressBar progressBar;
    private ListView listView;
    private ArrayAdapter<Menu> listAdapter;
    private View waitingTimeLayout;
    private View loadingLayout;
    private View loadedLayout;
    private View errorLayout;
    private View routeButton;

    /**
     * Id of the shop this fragment shows; broadcasts whose shop id differs from it are ignored.
     */
    int shopId;
    Shop shop;

    /**
     * Menu rows from the last successful broadcast; starts empty and is sent back to the service
     * on every request, including distance-only ones.
     */
    ArrayList<Menu> menus = new ArrayList<>();

    /**
     * Lets the shop-details analytics event fire once per fragment instance, not on every reload
     * or distance update.
     */
    private boolean registerAnalytics = true;

    @Override
    protected int getLayoutResourceId() { return R.layout.mwc_smartfood_restaurant_detail; }

    /**
     * Setup runs on every resume instead of once, so returning to the screen re-shows the loading
     * layout and reloads the shop and its menus.
     */
    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalitycsHelper.sendTracker("Food - Shop Detail Screen", AnalitycsApplication.getInstance(getActivity()));
        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Long.intValue keeps only the low 32 bits, so an id above Integer.MAX_VALUE wraps and
        // would never match an id in a broadcast.
        shopId = Long.valueOf(getArguments().getLong(PARAM_SHOP_ID)).intValue();
        shop = (Shop)getArguments().getSerializable(PARAM_SHOP);

        // Registered before the service starts so a quick reply is not missed; onPause unregisters
        // it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopMenuReceiver,new IntentFilter("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.TASK_LOAD_MENUS_FINISHED"));
        // false asks for a full load of shop and menus, not only refreshed distances.
        updateMenus(false);
    }

    /**
     * Fills the waiting-time badge and the distance line from the current shop; called only after
     * a successful broadcast has replaced shop.
     */
    private void updateShopTimeAndDistance(){
        // The badge is hidden only when both time and trend are missing; if either is present it
        // shows, with placeholders for the missing part.
        if(shop.getWaitingTime() == null && shop.getWaitingTrend() == null){
            waitingTimeLayout.setVisibility(View.INVISIBLE);
        }else{
            waitingTimeLayout.setVisibility(View.VISIBLE);
            // -1 is treated like null and shows "--".
            if(shop.getWaitingTime() == null || shop.getWaitingTime() == -1){
                waitingTime.setText("--");
            }else{
                // %01d sets a minimum width of 1, so 7 prints as "7" and 12 as "12", with no
                // padding.
                waitingTime.setText(String.format("%01d", shop.getWaitingTime()));
            }

            // Any trend other than the exact strings DOWN, UP or EQUAL, null included, gets the
            // unknown-trend icon.
            if("DOWN".equals(shop.getWaitingTrend())){
                waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));
            }else if("UP".equals(shop.getWaitingTrend())){
                waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));
            }else if("EQUAL".equals(shop.getWaitingTrend())){
                waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));
            }else{
                waitingTrend.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
            }
        }

        // A distance of -1 shows only the hall; otherwise 120 becomes "120" + meters label + " - "
        // + hall.
        if(shop.getDistance() == -1){
            distance.setText(shop.getShopHall());
        }else {
            distance.setText( shop.getDistance() + getString(R.string.mwc_common_measure_meters_abr_label)+" - "+shop.getShopHall());
        }
    }

    @Override
    public void onPause() {
        // Any exception from unregistering is swallowed. The cart badge is then refreshed on the
        // host, which must be a ChartActivity or the cast throws.
        try{ LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopMenuReceiver); }catch (Exception e) {}
        ((ChartActivity)getActivity()).updateChart();
        super.onPause();
    }

    /**
     * Handles the service result. It applies the result only if the fragment is still added and
     * the broadcast is for this shopId, so replies for other shops or that arrive after detach are
     * dropped.
     */
    private BroadcastReceiver shopMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,  Intent intent) {
            Bundle resultData = intent.getExtras();
            int result = resultData.getInt("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_RESULT");
            Shop newShop = (Shop) resultData.getSerializable("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP");
            int newShopId = resultData.getInt("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP_ID");
            ArrayList<Menu> retrievedMenu = (ArrayList<Menu>) resultData.getSerializable("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_MENU");
            // isAdded guards the getString and getResources calls below, which need an attached
            // activity.
            if (RestaurantDetailFragment.this.isAdded() && shopId == newShopId) {
                // Any result other than RESULT_OK shows only the error layout and keeps the
                // previous shop and menus.
                if (result == LoadShopMenusIntentService.RESULT_OK) {
                    //hide loading progress
                    loadingLayout.setVisibility(View.GONE);
                    loadedLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    //get results from broadcast
                    shop = newShop;
                    menus = retrievedMenu;

                    //send the shop details event only once
                    if(registerAnalytics){
                        // Cleared before sending, so later broadcasts on the same instance skip
                        // the event.
                        registerAnalytics = false;
                        GoogleAnalitycsHelper.sendEvent("F6. Food", "Food - Shop details", shop.getShopName() + "/"+String.valueOf(shop.getShopID()), AnalitycsApplication.getInstance(getActivity()));
                    }

                    // Loads the shop photo into the header, with the progress bar and a no-image
                    // drawable as fallback.
                    uiUtils.setImage(shop.getShopPhoto(), shopImage, progressBar, 0, false, R.drawable.mwc_smartfood_shop_no_image);
                    shopName.setText(shop.getShopName());
                    shopType.setText(shop.getShopType());
                    shopCategory.setText(shop.getShopCategory());
                    shopSchedule.setText(shop.getShopSchedule());
                    shopDescription.setVisibility(View.VISIBLE);
                    // A null, empty or all-whitespace description shows the "no description"
                    // string instead.
                    if(shop.getShopDescription() == null || shop.getShopDescription().trim().equals("")) {
                        shopDescription.setText(getString(R.string.mwc_smartfood_restaurant_detail_page_no_description_label));
                    } else {
                        shopDescription.setText(shop.getShopDescription());
                    }
                    // The header must be filled after shop is replaced, because both calls below
                    // read the new shop and menus.
                    updateShopTimeAndDistance();
                    resetAdapter();
                }else{
                    loadingLayout.setVisibility(View.GONE);
                    loadedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Starts the service with the current shop, id and menus; onlyDistances true asks only for new
     * distances. The reply arrives asynchronously through shopMenuReceiver.
     */
    private void updateMenus(boolean onlyDistances){
        //launch service to load menus
        Intent intent = new Intent(getActivity(), LoadShopMenusIntentService.class);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP", shop);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP_ID", shopId);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_MENU", menus);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_ONLY_DISTANCES", onlyDistances);
        getActivity().startService(intent);
    }

    /**
     * Looks up every view once; the other methods use these fields and assume they are non-null.
     */
    @Override
    protected void attachViewsById(View view) {
        //sets views ids
        listView = (ListView) view.findViewById(R.id.mwc_smartfood_restaurant_detail_list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_restaurant);
        shopImage = (ImageView) view.findViewById(R.id.mwc_smartfood_restaurant_header_image);
        shopName = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_name_text);
        shopType = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_type_text);
        shopCategory = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_category_text);
        shopSchedule = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_schedule_text);
        shopDescription = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_detail_description_text);
        distance = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_distance_text);
        waitingTimeLayout = view.findViewById(R.id.mwc_smartfood_restaurant_header_time);
        waitingTime = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_time_text);
        waitingTrend = (ImageView) view.findViewById(R.id.mwc_smartfood_restaurant_header_time_evolution);
        loadingLayout = view.findViewById(R.id.mwc_smartfood_restaurant_loading_layout);
        loadedLayout = view.findViewById(R.id.mwc_smartfood_restaurant_loaded_layout);
        errorLayout = view.findViewById(R.id.mwc_smartfood_restaurant_error_layout);
        routeButton =  view.findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map);
        noItemsTextView = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_detail_list_no_items);
    }

    /**
     * Builds the menu adapter and wires list taps and the route button.
     */
    @Override
    protected void setViewsListeners() {
        //creates the list adapter
        listAdapter = new ArrayAdapter<Menu>(getActivity(), R.layout.mwc_smartfood_list_item_product,menus){

            // Draws one menu row, reusing recycled rows through a ViewHolder stored as the view
            // tag.
            @SuppressWarnings("deprecation")
			@Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;

                //caches elements and layouts
                if (convertView == null) {
                    // A new row is inflated only when no recycled view is given; its child views
                    // are found once and cached in the holder.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smartfood_list_item_product, parent, false);

                    holder = new ViewHolder();
                    holder.normal = convertView.findViewById(R.id.mwc_smartfood_list_item_product_normal_layout);
                    holder.category = convertView.findViewById(R.id.mwc_smartfood_list_item_product_category_layout);
                    holder.categoryName = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_category_name);
                    holder.name = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_name);
                    holder.price = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_price_text);
                    holder.image = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_product_image);
                    holder.orderButton =  convertView.findViewById(R.id.mwc_smartfood_list_item_product_button);
                    holder.progress = (ProgressBar) convertView.findViewById(R.id.mwc_smartfood_list_item_progress_bar_item);

                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Rows are read through the adapter, whose contents resetAdapter copies from
                // menus.
                final Menu item = getItem(position);
                
                // A menu ID of -1 marks a category heading: only its name shows and the product
                // part is hidden.
                if(item.getMenuID() == -1){
                    holder.normal.setVisibility(View.GONE);
                    holder.category.setVisibility(View.VISIBLE);
                    holder.categoryName.setText(item.getMenuName());
                }else{
                    holder.normal.setVisibility(View.VISIBLE);
                    holder.category.setVisibility(View.GONE);
                    holder.name.setText(item.getMenuName());
                    // Locale.ENGLISH always gives a dot as the decimal separator: 3.5 becomes
                    // "3.50" followed by the euro label.
                    holder.price.setText(String.format(Locale.ENGLISH,"%1$.2f", item.getMenuPrice())+getString(R.string.mwc_smartfood_measure_euros_label));
                    uiUtils.setImage(item.getMenuPhoto(), holder.image, holder.progress, 0, false, R.drawable.mwc_smartfood_product_list_no_image);

                    // The order button shows only for shops that take pre-orders; its tag stores
                    // the row position so the click can find the menu.
                    if(shop.isShopPreorder()){
                    	holder.orderButton.setVisibility(View.VISIBLE);
                    	// The tag is reset on every bind because recycled rows carry the tag of
                    	// their previous position.
                    	holder.orderButton.setTag(position);
                    	final ImageView imageFinal = holder.image;

                        holder.orderButton.setOnClickListener(
                        		 new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
	
										// Cart checks run in order and the first hit wins: locked
										// cart, then a cart open for another shop, then the item
										// limit; the add happens only when none apply.
										if(SmartFoodFrontController.getInstance().getCartBO().isCartLocked(getActivity())){
		                                    showCartLockedDialog();
		                                }else if(SmartFoodFrontController.getInstance().getCartBO().isAnotherCartActive(getActivity(), shop)){
		                                    showAnotherCartActiveDialog(item);
		                                }else if(SmartFoodFrontController.getInstance().getCartBO().getCartSize(getActivity()) >= SmartFoodConstants.MAX_CART_ITEMS){
		                                    showMaxItemsExceededDialog();
		                                }else{
		                                	// Reads the menu by the position stored in the button
		                                	// tag, not the captured item, so it follows the row's
		                                	// current binding.
		                                	SmartFoodFrontController.getInstance().getCartBO().addMenuToCart(getActivity(), menus.get((Integer)v.getTag()), shop);
		
		                                    // On API 14 and above, a copy of the product image
		                                    // slides toward the top-right before the cart badge
		                                    // refreshes; on older versions the badge refreshes at
		                                    // once.
		                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

		                                    	// Start offsets are the image's screen coordinates
		                                    	// from getLocationOnScreen.
		                                    	int[] fromLoc = new int[2];
		                                    	imageFinal.getLocationOnScreen(fromLoc);
		                                    	float startX = fromLoc[0];
		                                    	float startY = fromLoc[1];
		
		                                    	// A temporary ImageView the same size as the row
		                                    	// image, with the same drawable, is added to the
		                                    	// root view so it can move over the whole screen.
		                                    	final ImageView imageView = new ImageView(getActivity()); 
		                                    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		                                    	params.width = imageFinal.getWidth();
		                                    	params.height = imageFinal.getHeight();
		                                    	imageView.setLayoutParams(params);
		                                    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		                                    	imageView.setImageDrawable(imageFinal.getDrawable());
		                                    	imageView.setVisibility(View.VISIBLE);
		                                    	((ViewGroup)imageFinal.getRootView()).addView(imageView);
		
		                                    	// The end point is the display width on X and 0 on
		                                    	// Y, taken from the deprecated Display getters.
		                                    	Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		                                    	float destX = display.getWidth();
		                                    	float destY = 0;
		
		                                    	// TranslateAnimation takes offsets from the view's
		                                    	// own position; the copy runs for 700 ms.
		                                    	Animation moveLefttoRight = new TranslateAnimation(startX, destX, startY, destY);
		                            			moveLefttoRight.setDuration(700);

		                            			moveLefttoRight.setAnimationListener(new Animation.AnimationListener() {
		
		                            				@Override
		                            				public void onAnimationStart(Animation animation) {}
		
		                            				@Override
		                            				public void onAnimationRepeat(Animation animation) {}
		
		                            				@Override
		                            				public void onAnimationEnd(Animation animation) {
		                            					// When the animation ends, the copy is hidden and
		                            					// removed from its parent, and the badge is
		                            					// refreshed only if the fragment still has an
		                            					// activity.
		                            					imageView.setVisibility(View.GONE);
		                            					((ViewGroup)imageView.getParent()).removeView(imageView);
		                            					if(getActivity()!=null) {
		                            						((ChartActivity)getActivity()).updateChart();
		                            					}
		                            				}
		                            			});
		                            			imageView.startAnimation(moveLefttoRight);
		                                    }else {
		                                    	if (getActivity()!=null) {
		                                    		((ChartActivity)getActivity()).updateChart();
		                                    	}
		                                    }
		                                }
									}
								}
    						);

                    }else{
                    	// For shops without pre-order, the button takes no space in the layout and
                    	// its listener is cleared, so a recycled row keeps no click from another
                    	// shop's product.
                    	holder.orderButton.setVisibility(View.INVISIBLE);
                    	holder.orderButton.setOnClickListener(null);
                    }

                }

                return convertView;
            }

            // Child views of one row, cached so getView does not search the layout again.
            class ViewHolder {
                View category;
                TextView categoryName;
                View normal;
                TextView name;
                TextView price;
                ImageView image;
                View orderButton;
                ProgressBar progress;
            }
        };
        // The adapter starts on the initially empty menus list, and resetAdapter fills it after
        // each successful load.
        listView.setAdapter(listAdapter);
        listView.setFocusable(false);

        //launch product detail page on click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps on category headings (ID -1) are ignored; product taps open the detail
                // dialog.
                if(menus.get(position).getMenuID() != -1) {
                    openProductDetail(menus.get(position));
                }
            }
        });

        // Logs an analytics event, then opens the map at the shop's longitude, latitude and
        // altitude.
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.restaurant_screen) + getString(R.string.location_analytics), getString(R.string.label_click), AnalitycsApplication.getInstance(getActivity()));
                Intent intent = new Intent(getActivity(), MappingActivity.class);
                // CLEAR_TOP reuses an existing MappingActivity in the task and closes activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("longitude", shop.getLongitude());
                intent.putExtra("latitude", shop.getLatitude());
                intent.putExtra("altitude", shop.getAltitude());
                intent.putExtra("hallId", shop.getShopName());
                intent.putExtra("isSession", false);
                intent.putExtra("param_is_poi",true);
                startActivity(intent);

            }
        });
    }
    /**
     * Shows an OK-only dialog saying the cart is locked. Any dialog already under the same tag is
     * removed in the same transaction, so repeated taps show only one.
     */
    protected void showCartLockedDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("cartLockedDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment newFragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_registration_error_common_title)
                        .setMessage(R.string.mwc_smartfood_error_locked_cart_message)
                        .setPositiveButton(R.string.mwc_registration_button_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
            }
        });
        newFragment.show(ft, "cartLockedDialog");
    }

    /**
     * Asks whether to discard the cart that is open for another shop; No just closes the dialog.
     */
    private void showAnotherCartActiveDialog(final Menu menu) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("anotherCartActiveDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment newFragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_smartfood_error_another_cart_opened_title)
                        .setMessage(R.string.mwc_smartfood_error_another_cart_opened_message)
                        .setPositiveButton(R.string.mwc_smartfood_yes_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Yes empties the whole cart through the cart BO and
                                        // refreshes the host's cart badge.
                                        SmartFoodFrontController.getInstance().getCartBO().emptyCart(getActivity());
                                        ((ChartActivity)getActivity()).updateChart();
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.mwc_smartfood_no_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
            }
        });
        newFragment.show(ft, "anotherCartActiveDialog");
    }

    /**
     * Shows an OK-only dialog when the cart has reached SmartFoodConstants.MAX_CART_ITEMS. Any
     * earlier dialog under its tag is replaced in the same way.
     */
    private void showMaxItemsExceededDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("maxItemsExceededDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment newFragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_registration_error_common_title)
                        .setMessage(R.string.mwc_smartfood_error_more_than_five_products_message)
                        .setPositiveButton(R.string.mwc_registration_button_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
            }
        });
        newFragment.show(ft, "maxItemsExceededDialog");
    }

    /**
     * Opens ProductDetailFragment as a dialog, passing the menu and the current shop under the
     * keys "menu" and "shop".
     */
    protected void openProductDetail(Menu menu){
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menu);
        bundle.putSerializable("shop", shop);
        productDetailFragment.setArguments(bundle);
        productDetailFragment.show(getFragmentManager(), "productDetailFragment");
    }

    /**
     * Copies menus into the adapter instead of replacing the adapter list reference, so the
     * adapter built in setViewsListeners stays in use.
     */
    private void resetAdapter(){
        listAdapter.clear();
        for(int i=0;i<menus.size();i++){
            listAdapter.add(menus.get(i));
        }
        // An empty result hides the list and shows the no-items text instead.
        if(menus.size() == 0) {
            listView.setVisibility(View.GONE);
            noItemsTextView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            noItemsTextView.setVisibility(View.GONE);
        }

    }

    /**
     * While no shop is loaded this does nothing; otherwise it requests distance-only data for the
     * current shop, and the result comes back through shopMenuReceiver.
     */
    @Override
    protected void autoUpdateLocation() {
        if(shop != null){
            updateMenus(true);
        }
    }

	/**
	 * Returns false for every back press; this fragment does no back handling of its own.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}
}
