/*
 * Shows the user's food cart: the shop header, the ordered items with their total, and a pay or
 * retry control, or an error layout when the cart is empty or fails to load. onResume shows the
 * loading layout, registers two local broadcast receivers, seeds `shop` from the stored cart and
 * starts LoadCartIntentService. The service's result reaches cartLoadedReceiver, which replaces
 * `shop` and calls decorateCart to fill the views. Any BROADCAST_CART_UPDATED broadcast triggers a
 * full reload, and autoUpdateLocation asks for a distance-only one. decorateCart relies on the
 * views from attachViewsById, the adapter from setViewsListeners and the uiUtils made in onResume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadCartIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Fragment showing the user its current SmartFood Cart or an error layout if the cart is empty
 *
 */
public class CartFragment extends LocationAwareFragment implements IBackAwareFragment {
    /**
     * Action of the local broadcast that onResume registers cartUpdatedReceiver for; each such
     * broadcast while the fragment is resumed shows the loading layout and reloads the cart
     * through the service.
     */
    public static final String BROADCAST_CART_UPDATED = "es.gardevan.mwc.smartfood.view.fragment.BROADCAST_CART_UPDATED";
    // Items list from the ArrayAdapter
    private ListView listView;
    /**
     * Created in setViewsListeners and refilled by resetAdapter from decorateCart, so it must
     * exist before the first load result arrives.
     */
    private ArrayAdapter<Menu> listAdapter;
    // Handle the layouts states
    private View loadingLayout;
    /**
     * The loading, loaded and error layouts are switched together in every method here, so that
     * exactly one of the three is visible at a time.
     */
    private View loadedLayout;
    private View errorLayout;
    /**
     * decorateCart shows either payButton or retryButton, never both, depending on whether the
     * cart is locked.
     */
    private ImageView payButton;
    private Button retryButton;
    // Views of the shop header
    private View header;
    /**
     * Header views filled from `shop` in decorateCart each time a non-empty cart is drawn.
     */
    TextView name;
    TextView category;
    TextView type;
    TextView schedule;
    View waitingTimeLayout;
    TextView waitingTime;
    ImageView waitingTrend;
    TextView distance;
    View distanceLayout;
    TextView total;
    ImageView image;
    /**
     * Progress indicator that uiUtils.setImage receives with the header image while the shop photo
     * loads.
     */
    private ProgressBar progressBar;
    /**
     * Opens the map screen at the shop's coordinates; see its listener in setViewsListeners.
     */
    LinearLayout routeButton;
    TextView descriptionTitle;
    TextView paypalTitle;
    TextView paypalMessage;
    // The current shop
    Shop shop;
    // The Helper to set the Image
    private UiUtils uiUtils;

    @Override
    protected int getLayoutResourceId() {
        // Layout whose child ids attachViewsById looks up; those ids must exist in it or the
        // fields stay null.
        return R.layout.mwc_smartfood_cart;
    }

    /**
     * Load the data from the Cart into the layout and manage its behaviour
     */
    protected void decorateCart() {
        // The cart is read again on each call rather than kept in a field, so a redraw right after
        // a menu removal shows the current contents.
        final Order order = SmartFoodFrontController.getInstance().getCartBO()
                .getCart(getActivity());
        // With zero menus the error layout is shown instead; the same happens when the last item
        // is deleted from the list.
        if (order.getMenus().size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            header.setVisibility(View.GONE);

            name.setText(shop.getShopName());
            category.setText(shop.getShopCategory());
            type.setText(shop.getShopType());
            schedule.setText(shop.getShopSchedule());
            // The waiting-time block becomes INVISIBLE, which keeps its space, only when both the
            // time and the trend are null; if either is known the block is shown.
            if (shop.getWaitingTime() == null && shop.getWaitingTrend() == null) {
                waitingTimeLayout.setVisibility(View.INVISIBLE);
            } else {
                waitingTimeLayout.setVisibility(View.VISIBLE);
                // A null or -1 waiting time is unknown and is shown as "--".
                if (shop.getWaitingTime() == null || shop.getWaitingTime() == -1) {
                    waitingTime.setText("--");
                } else {
                    // The "%01d" format has a minimum width of 1, so it adds no padding: 7 prints
                    // as "7" and 15 as "15".
                    waitingTime.setText(String.format("%01d", shop.getWaitingTime()));
                }
                // The constant is written first in each equals call, so a null trend causes no
                // exception and ends in the unknown-trend icon.
                if ("DOWN".equals(shop.getWaitingTrend())) {
                    waitingTrend.setImageDrawable(getResources().getDrawable(
                            R.drawable.mwc_common_ic_trend_down));
                } else if ("UP".equals(shop.getWaitingTrend())) {
                    waitingTrend.setImageDrawable(getResources().getDrawable(
                            R.drawable.mwc_common_ic_trend_up));
                } else if ("EQUAL".equals(shop.getWaitingTrend())) {
                    waitingTrend.setImageDrawable(getResources().getDrawable(
                            R.drawable.mwc_common_ic_trend_equal));
                } else {
                    waitingTrend.setImageDrawable(getResources().getDrawable(
                            R.drawable.mwc_common_ic_trend_unknown));
                }
            }
            // A distance of -1 is treated as unknown and only the hall is shown; 120 would give
            // "120", the meters label, " - ", then the hall.
            if (shop.getDistance() == -1) {
                distance.setText(shop.getShopHall());
            } else {
                distance.setText(shop.getDistance()
                        + getString(R.string.mwc_common_measure_meters_abr_label) + " - "
                        + shop.getShopHall());
            }
            // Loads the shop photo into the header image with the progress bar, using the no-image
            // drawable as the fallback.
            uiUtils.setImage(shop.getShopPhoto(), image, progressBar, 0f, false,
			              R.drawable.mwc_smartfood_shop_no_image);

            // The total is the sum of quantity × unit price. Example: 2 × 3.50 plus 1 × 4.00 gives
            // 11.0, printed as "11.00" followed by the euro label; Locale.ENGLISH keeps a dot as
            // the decimal separator on any device locale.
            double price = 0;
            for (int x = 0; x < order.getMenus().size(); x++) {
                double menuPrice = order.getMenus().get(x).getMenuPrice();
                price += order.getMenus().get(x).getQuantity() * menuPrice;
            }
            total.setText(String.format(Locale.ENGLISH, "%1$.2f", price)
                    + getString(R.string.mwc_smartfood_measure_euros_label));

            // Refreshes the list rows from the current cart, so removals and reloads show up in
            // the list.
            resetAdapter();

            // An unlocked cart offers the first payment; a locked cart offers a retry with the
            // confirmation texts. The row delete buttons in the adapter follow the same lock
            // check.
            if (!SmartFoodFrontController.getInstance().getCartBO().isCartLocked(getActivity())) {
                retryButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                paypalTitle.setText(R.string.mwc_smartfood_order_page_paypal_explanation_title);
                paypalMessage.setText(R.string.mwc_smartfood_order_page_paypal_explanation_message);
            } else {
                retryButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                paypalTitle
                        .setText(R.string.mwc_smartfood_order_page_payment_confirm_explanation_title);
                paypalMessage
                        .setText(R.string.mwc_smartfood_order_page_payment_confirm_explanation_message);
            }

            descriptionTitle.setText(R.string.mwc_smartfood_order_detail_label);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachViewsById(final View view) {
        // Resolves every view field from the inflated layout; until this runs the fields are null,
        // and decorateCart and setViewsListeners depend on them.
        listView = (ListView) view.findViewById(R.id.mwc_smartfood_list_item_order_items);
        loadingLayout = view.findViewById(R.id.mwc_smartfood_cart_loading_layout);
        loadedLayout = view.findViewById(R.id.mwc_smartfood_cart_loaded_layout);
        errorLayout = view.findViewById(R.id.mwc_smartfood_cart_error_layout);
        payButton = (ImageView) view.findViewById(R.id.mwc_smartfood_cart_pay_button);
        header = view.findViewById(R.id.mwc_smartfood_list_item_order_header);
        name = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_name_text);
        category = (TextView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_category_text);
        type = (TextView) view.findViewById(R.id.mwc_smartfood_restaurant_header_type_text);
        schedule = (TextView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_schedule_text);
        waitingTimeLayout = view.findViewById(R.id.mwc_smartfood_restaurant_header_time);
        waitingTime = (TextView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_time_text);
        waitingTrend = (ImageView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_time_evolution);
        distance = (TextView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_distance_text);
        distanceLayout = view.findViewById(R.id.mwc_smartfood_restaurant_header_distance);
        total = (TextView) view.findViewById(R.id.mwc_smartfood_list_item_order_total_price);
        image = (ImageView) view.findViewById(R.id.mwc_smartfood_restaurant_header_image);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_restaurant);
        routeButton = (LinearLayout) view
                .findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map);
        descriptionTitle = (TextView) view
                .findViewById(R.id.mwc_smartfood_restaurant_header_description_title);
        retryButton = (Button) view.findViewById(R.id.mwc_smartfood_cart_retry_pay_button);
        paypalTitle = (TextView) view.findViewById(R.id.mwc_smartfood_cart_paypal_title);
        paypalMessage = (TextView) view.findViewById(R.id.mwc_smartfood_cart_paypal_message);
    }

    @Override
    protected void setViewsListeners() {
        // The adapter starts with the cart's menus as they are at this moment; later changes reach
        // it only through resetAdapter.
        listAdapter = new ArrayAdapter<Menu>(getActivity(),
                R.layout.mwc_smartfood_list_item_product, SmartFoodFrontController.getInstance()
                        .getCartBO().getCart(getActivity()).getMenus()) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                ViewHolder viewHolder;
                View view;
                // When first entering the list there is no view in convertView.
                // So we need to create a new one and store its child views in
                // the tag.
                if (convertView == null) {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.mwc_smartfood_list_item_product, parent, false);
                    // The new holder keeps the row's child views in the view tag, so recycled rows
                    // skip the findViewById lookups.
                    viewHolder = new ViewHolder();
                    viewHolder.name = (TextView) view
                            .findViewById(R.id.mwc_smartfood_list_item_product_name);
                    viewHolder.price = (TextView) view
                            .findViewById(R.id.mwc_smartfood_list_item_product_price_text);
                    viewHolder.image = (ImageView) view
                            .findViewById(R.id.mwc_smartfood_list_item_product_image);
                    viewHolder.progressBarItem = (ProgressBar) view
                            .findViewById(R.id.mwc_smartfood_list_item_progress_bar_item);
                    viewHolder.button = view
                            .findViewById(R.id.mwc_smartfood_list_item_product_button);
                    viewHolder.buttonImage = (ImageView) view
                            .findViewById(R.id.mwc_smartfood_list_item_product_button_image);

                    view.setTag(viewHolder);
                } else {
                    // Get the ViewHolder back to get fast access to the
                    // TextViews.
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }
                // Fills the row from the menu at this adapter position; every value is set again
                // on each call because a recycled row still holds another menu's data.
                final Menu menu = getItem(position);
                viewHolder.name.setText(menu.getMenuName());
                // Shows the quantity and the unit price, not the line total: 2 items at 3.5 show
                // "2 x 3.50" plus the euro label.
                viewHolder.price.setText(menu.getQuantity() + " x "
                        + String.format(Locale.ENGLISH, "%1$.2f", menu.getMenuPrice())
                        + getString(R.string.mwc_smartfood_measure_euros_label));
                uiUtils.setImage(menu.getMenuPhoto(), viewHolder.image, viewHolder.progressBarItem,
			            0f, false, R.drawable.mwc_smartfood_shop_no_image);
                viewHolder.buttonImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.mwc_smartfood_ic_delete_item));
                // The row position is stored on the button and read back as an Integer in onClick
                // to pick which cart menu to remove.
                viewHolder.button.setTag(position);
                viewHolder.button.setVisibility(View.VISIBLE);
                // The lock is checked each time a row is bound, and the matching listener replaces
                // any listener left on a recycled row.
                if (!SmartFoodFrontController.getInstance().getCartBO()
                        .isCartLocked(getActivity())) {
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Removed the selected menu from the cart
                            SmartFoodFrontController.getInstance()
                                    .getCartBO()
                                    .removeMenuFromCart(
                                            getActivity(),
                                            SmartFoodFrontController
                                                    .getInstance()
                                                    .getCartBO()
                                                    .getCart(getActivity())
                                                    .getMenus()
                                                    .get((Integer) v.getTag()));
                            // Redraws from the cart after the removal; if that was the last menu,
                            // decorateCart switches to the error layout.
                            decorateCart();
                        }
                    });
                } else {
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // When the cart is locked, a delete tap only explains that nothing can
                            // be removed.
                            showCartLockedDialog();
                        }
                    });
                }
                return view;
            }

            @Override
            public boolean isEnabled(final int position) {
                // Returning false makes every row non-selectable, so only the delete button inside
                // a row reacts to taps.
                return false;
            }

            // Row view cache stored in each row view's tag; getView fills it once per inflated
            // row.
            class ViewHolder {
                TextView name;
                TextView price;
                ImageView image;
                ProgressBar progressBarItem;
                View button;
                ImageView buttonImage;
            }
        };
        listView.setAdapter(listAdapter);

        // Sends an analytics event naming the shop, then opens the payment dialog for a first
        // payment.
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Send Google Analytics
                GoogleAnalitycsHelper.sendEvent("F6. Food",
                        "Food - Pay PayPal",
                        shop.getShopName() + "/" + shop.getShopID(),
                        AnalitycsApplication.getInstance(getActivity()));
                // Show the PayPal dialog
                PayPalPaymentFragment fragment = new PayPalPaymentFragment();
                // The same tag is used by the retry button, so both open the same kind of dialog.
                fragment.show(getFragmentManager(),
                        "paypalPaymentFragment");
            }
        });

        // Opens the same payment dialog with "retryPayment" set to true, used when the cart is
        // already locked.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Show the PayPal dialog
                PayPalPaymentFragment fragment = new PayPalPaymentFragment();
                Bundle args = new Bundle();
                args.putBoolean("retryPayment", true);
                fragment.setArguments(args);
                fragment.show(getFragmentManager(),
                        "paypalPaymentFragment");
            }
        });

        // Launches MappingActivity with CLEAR_TOP and the shop's longitude, latitude and altitude,
        // so the map is shown at the shop as a point of interest.
        routeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), MappingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("longitude", shop.getLongitude());
                intent.putExtra("latitude", shop.getLatitude());
                intent.putExtra("altitude", shop.getAltitude());
                // The "hallId" extra carries the shop name, not a hall value.
                intent.putExtra("hallId", shop.getShopName());
                intent.putExtra("isSession", false);
                intent.putExtra("param_is_poi", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Show a dialog indicating that the Cart is locked and no Product can be removed from it
     */
    protected void showCartLockedDialog() {
        // Any dialog already shown under this tag is removed in the same transaction, so repeated
        // taps on delete never stack dialogs.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("cartLockedDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // BuiltDialogFragment wraps the builder; the alert has one OK button that only closes it.
        DialogFragment dialog = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {

            @Override
            public Dialog onCreateDialog(final Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_registration_error_common_title)
                        .setMessage(R.string.mwc_smartfood_error_locked_cart_message)
                        .setPositiveButton(R.string.mwc_registration_button_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                            final int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create();
            }
        });
        // show(ft, tag) adds the dialog and commits the transaction, including the earlier
        // removal.
        dialog.show(ft, "cartLockedDialog");
    }

    // Receiver for the result of loading the Cart
    private BroadcastReceiver cartLoadedReceiver = new BroadcastReceiver() {
        // Handles the service result; extras must be present, because `b` is read without a null
        // check.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Check status. If ok parse the data and show the results
            Bundle b = intent.getExtras();
            // On RESULT_OK the shop in the result replaces the field and the cart is drawn; any
            // other code shows the error layout.
            int resultCode = b
                    .getInt("es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_RESULT");
            if (resultCode == LoadCartIntentService.RESULT_OK) {
                // The returned shop may differ from the one sent, for example in its distance
                // after a distance-only reload, so it overwrites `shop` before the redraw.
                shop = (Shop) b
                        .getSerializable("es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_SHOP");
                decorateCart();
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    // Receiver to be warned when the cart is updated
    private BroadcastReceiver cartUpdatedReceiver = new BroadcastReceiver() {

        // Reloads with the loading layout visible, unlike a distance refresh, which keeps the
        // current content on screen.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Ask for the updated data
            updateCartWithLoading();
        }

    };

    /**
     * Show the layout in its default state and update the cart data
     */
    private void updateCartWithLoading() {
        // Hides the content until cartLoadedReceiver gets the new result.
        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        updateCart(false);
    }

    /**
     * Update the cart data
     * 
     * @param onlyDistance
     *            to indicate if only the distance should be updated
     */
    private void updateCart(boolean onlyDistance) {
        // Sends the current shop and the onlyDistance flag to LoadCartIntentService; the result
        // arrives later and asynchronously through cartLoadedReceiver.
        Intent intent = new Intent(getActivity(), LoadCartIntentService.class);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_SHOP", shop);
        intent.putExtra("es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_ONLY_DISTANCE", onlyDistance);
        // Needs an attached activity, because getActivity() is called without a null check.
        getActivity().startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalitycsHelper.sendTracker("Food - Cart",
                AnalitycsApplication.getInstance(getActivity()));

        // Shows the loading layout until the first load result arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Created before the load starts so that decorateCart and the list rows have an image
        // helper when the result arrives.
        uiUtils = new UiUtils(getActivity());
        // Both receivers are registered before the service starts, so the first result is not
        // broadcast before anyone listens.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartLoadedReceiver,
                new IntentFilter("es.gardevan.mwc.smartfood.service.LoadCartIntentService.TASK_LOAD_CART_FINISHED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartUpdatedReceiver,
                new IntentFilter(BROADCAST_CART_UPDATED));
        // Seeds `shop` from the stored cart; it is sent to the service, which returns the shop
        // used for drawing.
        shop = SmartFoodFrontController.getInstance().getCartBO()
                .getCart(getActivity()).getShop();
        updateCart(false);
    }

    @Override
    public void onPause() {
        // Removes the receivers registered in onResume, so results arriving while paused are not
        // drawn; any exception from the removal is ignored.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cartLoadedReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    cartUpdatedReceiver);
        } catch (Exception e) {
            // Do nothing as the receiver was already unregistered
        }
        super.onPause();
    }

    protected void resetAdapter() {
        // Rebuilds the adapter's contents by clearing it and adding each menu read from the cart.
        listAdapter.clear();
        for (int i = 0; i < SmartFoodFrontController.getInstance().getCartBO()
                .getCart(getActivity()).getMenus().size(); i++) {
            listAdapter.add(SmartFoodFrontController.getInstance().getCartBO()
                    .getCart(getActivity()).getMenus().get(i));
        }
    }

    /**
     * Returning false leaves back navigation to the default handling.
     */
    @Override
    public boolean onBackPressed() {
	    // Do not manage it from here. Use the default one
        return false;
    }

    @Override
    protected void autoUpdateLocation() {
        // A distance-only refresh is requested only once a shop is known; before onResume sets it,
        // location updates are ignored.
        if (shop != null) {
            updateCart(true);
        }        
    }

}
