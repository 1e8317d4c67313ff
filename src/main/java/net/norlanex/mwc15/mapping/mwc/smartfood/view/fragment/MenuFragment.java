/*
 * Shows shops grouped by cuisine category, with a swipeable strip of categories above a list of
 * the shops in the selected category. On each resume it shows the loading layout, registers a
 * local broadcast receiver and starts LoadShopsIntentService with the current shop list. When the
 * result arrives, the receiver rebuilds the category list with per-category counts and calls
 * resetAdapter, which filters the shops and refreshes both the list and the pager. When the pager
 * settles, onPageScrollStateChanged maps its position to a category and filters again. Location
 * updates re-run the service for distances only, and the receiver is registered only between
 * onResume and onPause.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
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

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.LocationAwareFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.RestaurantType;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadShopsIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.adapter.ViewPagerAdapter;

public class MenuFragment extends LocationAwareFragment implements IBackAwareFragment {

  /**
   * Selected category; it stays null until the first successful load and is kept across later
   * reloads.
   */
  RestaurantType restaurantType;
  /**
   * One entry per distinct category, in order of first appearance; the same list is handed to
   * viewPagerAdapter.
   */
  List<RestaurantType> restaurantTypes = new ArrayList<RestaurantType>();
  /**
   * Full shop list from the last successful broadcast, which is also sent back to the service as
   * input on the next request.
   */
  List<Shop> shops = new ArrayList<Shop>();
  /**
   * Shops of the selected category; item clicks index into this list, so it must hold the same
   * order as listAdapter.
   */
  List<Shop> categoryShops = new ArrayList<Shop>();
  ViewPagerAdapter viewPagerAdapter;
  ViewPager viewPager;

  private ArrayAdapter<Shop> listAdapter;
  private ListView listView;
  private View loadingLayout;
  private View loadedLayout;
  private View errorLayout;
  private Button retryButton;

  //Receiver that listens when the shops list has been loaded or updated
  private BroadcastReceiver shopListReceiver = new BroadcastReceiver() {
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      // Assumes the broadcast always carries extras; any result other than RESULT_OK is treated as
      // a failure.
      int result = bundle.getInt("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_RESULT");
      if (result == LoadShopsIntentService.RESULT_OK) {
        loadingLayout.setVisibility(View.GONE);
        loadedLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        shops = (List<Shop>) bundle.getSerializable("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SHOPS");
        List<RestaurantType> types = new ArrayList<RestaurantType>();


        // Counts shops per category, e.g. shop categories A, B, A give [A with count 2, B with
        // count 1]; the photo kept is from the first shop seen in each category, and matching
        // relies on RestaurantType.equals.
        for (int i = 0; i < shops.size(); i++){
          RestaurantType newType = new RestaurantType(shops.get(i).getShopCategory(), shops.get(i).getShopPhoto(), 1);

          if ( !types.contains(newType) ) {
            types.add(newType);
          } else {
            int index = types.indexOf(newType);
            RestaurantType oldType = types.get(index);
            oldType.setCount(oldType.getCount() + 1);
            types.set(index, oldType);
          }
        }

        restaurantTypes = types;

        // Only the first non-empty load picks a default category, so a reload keeps the user's
        // current choice.
        if (restaurantType == null && !restaurantTypes.isEmpty()) {
          restaurantType = restaurantTypes.get(0);
        }

        resetAdapter();
      } else {
        loadingLayout.setVisibility(View.GONE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Clearing the list means a retry after an error sends the service an empty shop list.
        shops = new ArrayList<Shop>();
      }
    }
  };

  /**
   * Rebuilds categoryShops from shops by exact name match with restaurantType, copies it into
   * listAdapter and pushes restaurantTypes to the pager; it needs listAdapter and viewPagerAdapter
   * from setViewsListeners and a non-null restaurantType.
   */
  protected void resetAdapter() {
    List<Shop> newCategoryShops = new ArrayList<Shop>();

    for (int i = 0; i < shops.size(); i++) {
      if (shops.get(i).getShopCategory().equals(restaurantType.getName())) {
        newCategoryShops.add(shops.get(i));
      }
    }

    categoryShops = newCategoryShops;

    // Clearing and re-adding keeps the adapter in step with the new categoryShops list.
    listAdapter.clear();
    for (int i = 0; i < categoryShops.size(); i++) {
      listAdapter.add(categoryShops.get(i));
    }

    // Read before the new list is set, so the jump to item 2 happens only when the pager goes from
    // no pages to some.
    int previousSize = viewPagerAdapter.getCount();
    viewPagerAdapter.setTypeRestaurantList(restaurantTypes);
    viewPagerAdapter.notifyDataSetChanged();
    if (previousSize == 0) {
      viewPager.setCurrentItem(2);
    }
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.mwc_smartfood_menu;
  }

  @Override
  protected void attachViewsById(View view) {
    viewPager = (ViewPager)view.findViewById(R.id.mwc_smartfood_menu_view_pager);
    listView = (ListView) view.findViewById(R.id.mwc_smartfood_menu_listview);
    loadingLayout = view.findViewById(R.id.mwc_smartfood_menu_loading_layout);
    loadedLayout = view.findViewById(R.id.mwc_smartfood_menu_loaded_layout);
    errorLayout = view.findViewById(R.id.mwc_smartfood_menu_error_layout);
    retryButton = (Button) view.findViewById(R.id.mwc_smartfood_menu_retry_button);
  }

  @Override
  protected void setViewsListeners() {
    configureViewPager();
    //ListView adapter
    listAdapter = new ArrayAdapter<Shop>(getActivity(), R.layout.mwc_smartfood_list_item_shop, categoryShops) {

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the ViewHolder stored in the view tag, so the findViewById lookups
        // run once per inflated row.
        ViewHolder holder;
        if (convertView == null) {
          convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mwc_smartfood_list_item_shop, parent, false);
          holder = new ViewHolder();
          holder.name = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_name);
          holder.typeOfService = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_type_of_service);
          holder.waitingTimeLayout = convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time);
          holder.waitingTime = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time_text);
          holder.distance = (TextView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_distance_text);
          holder.image = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image);
          holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progres_bar_eat);
          holder.preorderImage = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image_preorder);
          holder.trendImage = (ImageView) convertView.findViewById(R.id.mwc_smartfood_list_item_shop_time_evolution);
          holder.preorderView = convertView.findViewById(R.id.mwc_smartfood_list_item_shop_image_preorder_view);

          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }

        Shop item = getItem(position);
        holder.name.setText(item.getShopName());
        holder.typeOfService.setText(item.getShopType());
        // Loads the shop photo into the row, showing the progress bar meanwhile and the no-image
        // drawable as a fallback.
        uiUtils.setImage(item.getShopPhoto(), holder.image, holder.progressBar, 0f, false, R.drawable.mwc_smartfood_shop_no_image);

        // The waiting block is hidden (its space is kept) only when both time and trend are null.
        if(item.getWaitingTime() == null && item.getWaitingTrend() == null){
          holder.waitingTimeLayout.setVisibility(View.INVISIBLE);
        } else{
          holder.waitingTimeLayout.setVisibility(View.VISIBLE);
          // Null or -1 shows "--"; otherwise "%01d" prints the plain number, e.g. 7 becomes "7".
          if(item.getWaitingTime() == null || item.getWaitingTime() == -1){
            holder.waitingTime.setText("--");
          } else{
            holder.waitingTime.setText(String.format("%01d", item.getWaitingTime()));
          }
          // The literal comes first, so a null or unrecognised trend falls through to the unknown
          // icon.
          if("DOWN".equals(item.getWaitingTrend())){
            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_down));
          }else if("UP".equals(item.getWaitingTrend())){
            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_up));
          }else if("EQUAL".equals(item.getWaitingTrend())){
            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_equal));
          }else {
            holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.mwc_common_ic_trend_unknown));
          }

        }


        // A distance of -1 shows only the hall; otherwise, e.g., 120 gives "120", the meters
        // label, " - " and the hall.
        if (item.getDistance() == -1) {
          holder.distance.setText(item.getShopHall());
        } else {
          holder.distance.setText(item.getDistance()+getString(R.string.mwc_common_measure_meters_abr_label) +" - "+ item.getShopHall());
        }

        // Both branches set every color and visibility, because a recycled row still carries the
        // styling of the shop it showed before.
        if (item.isShopPreorder()) {
          int titleColor = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_preorder_title_color);
          int color = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_preorder_text_color);
          int categoryColor = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_preorder_category_color);
          holder.name.setTextColor(titleColor);
          holder.typeOfService.setTextColor(categoryColor);
          holder.distance.setTextColor(color);
          holder.preorderImage.setVisibility(View.VISIBLE);
          holder.preorderView.setVisibility(View.INVISIBLE);
        } else {
          int titleColor = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_no_preorder_text_color);
          int color = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_no_preorder_text_color);
          int categoryColor = MenuFragment.this.getResources().getColor(R.color.mwc_smartfood_no_preorder_category_color);
          holder.name.setTextColor(titleColor);
          holder.typeOfService.setTextColor(categoryColor);
          holder.distance.setTextColor(color);
          holder.preorderImage.setVisibility(View.INVISIBLE);
          holder.preorderView.setVisibility(View.VISIBLE);
        }

        return convertView;
      }

      class ViewHolder {
        TextView name;
        TextView typeOfService;
        View waitingTimeLayout;
        TextView waitingTime;
        ImageView trendImage;
        TextView distance;
        ImageView image;
        ProgressBar progressBar;
        ImageView preorderImage;
        View preorderView;

      }
    };

    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int posistion, long l) {
        ((SmartFoodActivity) getActivity()).openRestaurantDetail(categoryShops.get(posistion));
      }
    });
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Sends a full reload rather than a distances-only update.
        updateShops(false);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Records a screen hit for this view with the analytics helper.
    GoogleAnalitycsHelper.sendTracker("Food - By Cuisine", AnalitycsApplication.getInstance(getActivity()));
    loadingLayout.setVisibility(View.VISIBLE);
    loadedLayout.setVisibility(View.GONE);
    errorLayout.setVisibility(View.GONE);
    //Register the receiver to listen when the shops have been loaded
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopListReceiver,
        new IntentFilter("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED"));
    updateShops(false);
  }

  /**
   * Sends the current shops and the onlyDistances flag to LoadShopsIntentService, whose answer
   * comes back through shopListReceiver.
   */
  private void updateShops(boolean onlyDistances){
      Intent intent = new Intent(getActivity(), LoadShopsIntentService.class);
      intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SHOPS", (ArrayList<Shop>) shops);
      intent.putExtra("es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_ONLY_DISTANCES", onlyDistances);
      getActivity().startService(intent);
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public void onPause() {
    // Any exception from unregistering is swallowed, so onPause still reaches super.onPause().
    try {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopListReceiver);
    } catch (Exception e) {
      //ignored
    }
    super.onPause();
  }

  public void configureViewPager() {
    // Keeps three pages on each side alive, and disabling child clipping lets neighbouring cards
    // draw into the page margin.
    viewPager.setOffscreenPageLimit(3);
    viewPagerAdapter = new ViewPagerAdapter(getFragmentManager(), restaurantTypes);
    viewPager.setAdapter(viewPagerAdapter);
    viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.mwc_smartfood_viewpager_page_padding));
    viewPager.setClipChildren(false);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not used
      }

      public void onPageSelected(int selectedPosition) {
        // Not used
      }

      public void onPageScrollStateChanged(int state) {
        // Repeated pages pad both ends of the pager. For example, with 4 types and getRepeats()
        // returning 2, items 2 to 5 are real, item 6 jumps silently to 2 (type 0), item 1 jumps to
        // 5 (type 3), and item 4 maps to type 2.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          int position = viewPager.getCurrentItem();
          if (position >= restaurantTypes.size() + viewPagerAdapter.getRepeats()) {
            viewPager.setCurrentItem(viewPagerAdapter.getRepeats(), false);
            position = 0;
          } else if (position < viewPagerAdapter.getRepeats()) {
            viewPager.setCurrentItem(restaurantTypes.size() + viewPagerAdapter.getRepeats() - 1, false);
            position = restaurantTypes.size() - 1;

          } else {
            position = position - viewPagerAdapter.getRepeats();
          }
          RestaurantType newRestaurantType = restaurantTypes.get(position);

          // The list is refiltered and scrolled to the top only when the settled page shows a
          // different category.
          if (!newRestaurantType.equals(restaurantType)) {
            restaurantType = newRestaurantType;
            resetAdapter();
            listView.setSelectionFromTop(0, 0);
          }
        }
      }

    });
  }

  /**
   * Shrinks and fades pages by their offset from the centre. At position 0.1 the scale is 0.9 and
   * the alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67; from |position| 0.15 up to 1 both stay at 0.85
   * and 0.5.
   */
  class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {
      int pageWidth = view.getWidth();
      int pageHeight = view.getHeight();

      if (position < -1){ // [-Infinity,-1)
        // This page is way off-screen to the left.
        ViewHelper.setAlpha(view, 0);

      } else if (position <= 1) { // [-1,1]
        // Modify the default slide transition to shrink the page as well
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        // Shifts the scaled page back toward the centre, so neighbours sit closer than their
        // shrunken width alone would place them.
        if (position < 0) {
          ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
        } else {
          ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
        }

        // Scale the page down (between MIN_SCALE and 1)
        ViewHelper.setScaleX(view, scaleFactor);
        ViewHelper.setScaleY(view, scaleFactor);

        // Fade the page relative to its size.
        ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        ViewHelper.setAlpha(view, 0);
      }
    }
  }

  @Override
  protected void autoUpdateLocation() {
    // Skips the distance refresh until a load has produced shops, because there is nothing to
    // re-measure before then.
    if (shops.size() > 0) {
      updateShops(true);
    }
  }
}
