/*
 * Shows one category card: its upper-cased name, its shop count and a picture. The RestaurantType
 * is read from the "typeRestaurant" fragment argument on each resume, and the picture is picked
 * from a fixed name table and resized to dimension resources.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.common.fragment.NewGenericFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.RestaurantType;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BitmapUtil;

public class MenuTypePhotoFragment extends NewGenericFragment {

  ImageView image;
  TextView title;
  TextView count;

  @Override
  protected int getLayoutResourceId() {
    return R.layout.mwc_smartfood_menu_type_photo;
  }

  @Override
  protected void attachViewsById(View view) {
    title = (TextView)view.findViewById(R.id.mwc_smartfood_menu_type_text);
    image = (ImageView)view.findViewById(R.id.mwc_smartfood_menu_type_photo);
    count = (TextView)view.findViewById(R.id.mwc_smartfood_menu_type_count);
  }

  @Override
  protected void setViewsListeners() {
  }

  @Override
  public void onResume() {
    super.onResume();
    // The argument must be present and hold a RestaurantType, or this call and the ones below
    // fail.
    RestaurantType typeRestaurant = (RestaurantType)getArguments().getSerializable("typeRestaurant");

    image.setImageBitmap(getImageDrawable(typeRestaurant));
    // Upper-cases the name using the device's default locale.
    title.setText(typeRestaurant.getName().toUpperCase(Locale.getDefault()));
    count.setText(String.valueOf(typeRestaurant.getCount()));
  }

  private Bitmap getImageDrawable(RestaurantType typeRestaurant) {
    Integer largeDrawable;
    // The name is trimmed before an exact, case-sensitive match, and any name not in the table
    // gets the same no-image picture as "Other".
    String name = typeRestaurant.getName().trim();
    if ("Asian".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_asian;
    } else if ("Burger".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_burger;
    } else if ("Chicken".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_chicken;
    } else if ("Cold/Hot Sandwiches & Salads".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_sandwiches;
    } else if ("Other".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_no_image;
    } else if ("International".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_international;
    } else if ("Italian - Focacceria".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_focacceria;
    } else if ("Mediterranean".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_mediterranean;
    } else if ("Seafood".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_seafood;
    } else if ("Sirian".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_sirian;
    } else if ("Syrian".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_sirian;
    } else if ("Tapas Bar".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_tapas;
    } else if ("Turkish - Halal".equals(name)) {
      largeDrawable = R.drawable.mwc_smartfood_category_turkish_halal;
    } else {
      largeDrawable = R.drawable.mwc_smartfood_category_no_image;
    }
    // getDimension returns pixels, and the int casts truncate any fraction before resizing.
    int width = (int) getResources().getDimension(R.dimen.mwc_smartfood_menutype_picture_width);
    int height = (int) getResources().getDimension(R.dimen.mwc_smartfood_menutype_picture_height);
    return BitmapUtil.getResizedResource(getResources(), largeDrawable, width, height);
  }
}
