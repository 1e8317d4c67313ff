/*
 * Shows one menu item of a shop in a dialog with its picture, name and description, and lets the
 * user add it to the cart when the shop takes preorders. onCreateView reads the "menu" and "shop"
 * arguments and wires the buttons, and onResume then fills the views from the menu. The cart
 * button checks the cart held by the front controller in a fixed order: locked, another shop's
 * cart active, size limit, and only then adds. Each refusal opens its own alert dialog under a
 * fixed tag. The hosting activity must be a ChartActivity, because adding or emptying calls its
 * updateChart.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.SmartFoodConstants;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.ChartActivity;
import net.norlanex.mwc15.utils.ui.UiUtils;
import net.norlanex.mwc15.utils.ui.imagecache.ImagesCache;

public class ProductDetailFragment extends DialogFragment{

	View closeButton;
	View cartButton;

	/**
	 * Set from the arguments in onCreateView and read in onResume and the cart listener, so both
	 * rely on onCreateView having run first.
	 */
	Menu menu;
    Shop shop;
	TextView name;
	TextView description;
	ImageView image;

	UiUtils uiUtils;

    @Override
		public View onCreateView(LayoutInflater inflater,
						ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.mwc_smartfood_product_detail, container, false);
		Bundle bundle = getArguments();
		// The arguments must hold Serializable "menu" and "shop" entries; if no arguments were
		// set, bundle is null and this line throws.
		menu = (Menu) bundle.getSerializable("menu");
        shop = (Shop) bundle.getSerializable("shop");


		image = (ImageView) v.findViewById(R.id.mwc_smartfood_product_detail_image);
		name = (TextView) v.findViewById(R.id.mwc_smartfood_product_detail_name);
		description = (TextView) v.findViewById(R.id.mwc_smartfood_product_detail_description);

		cartButton = v.findViewById(R.id.mwc_smartfood_product_detail_cart_button);
		closeButton = v.findViewById(R.id.mwc_smartfood_product_detail_close_button);
        // Only preorder shops get a working cart button; for other shops it stays INVISIBLE, still
        // taking its layout space, with no listener.
        if (shop.isShopPreorder()) {
            cartButton.setVisibility(View.VISIBLE);
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of checks decides which message wins: a locked cart shows the lock
                    // message even when it also belongs to another shop, and the size check runs
                    // only for the same shop's cart.
                    if (SmartFoodFrontController.getInstance().getCartBO().isCartLocked(getActivity())) {
                        showCartLockedDialog();
                    }else if (SmartFoodFrontController.getInstance().getCartBO().isAnotherCartActive(getActivity(), shop)) {
                        showAnotherCartActiveDialog();
                    } else if (SmartFoodFrontController.getInstance().getCartBO().getCartSize(getActivity()) >= SmartFoodConstants.MAX_CART_ITEMS) {
                        showMaxItemsExceededDialog();
                    } else {
                        // After adding, the dialog closes and the host refreshes its cart display;
                        // the cast fails if the host is not a ChartActivity.
                        SmartFoodFrontController.getInstance().getCartBO().addMenuToCart(getActivity(), menu, shop);
                        dismiss();
                        ((ChartActivity) getActivity()).updateChart();
                    }
                }
            });
        } else {
            cartButton.setVisibility(View.INVISIBLE);
            cartButton.setOnClickListener(null);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		return v;
	}

    /**
     * Removing any fragment already under the same tag in the transaction that shows the new one
     * leaves at most one copy of this dialog, even after repeated taps.
     */
    protected void showCartLockedDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("cartLockedDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_registration_error_common_title)
                            .setMessage(R.string.mwc_smartfood_error_locked_cart_message)
                            .setPositiveButton(R.string.mwc_registration_button_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create();
            }
        }).show(ft, "cartLockedDialog");
    }

    /**
     * Only informs the user; the cart is left unchanged.
     */
    private void showMaxItemsExceededDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("maxItemsExceededDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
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
                                }).create();
            }
        }).show(ft, "maxItemsExceededDialog");
    }

    /**
     * Yes empties the cart and refreshes the host, but does not add this menu; the user has to
     * press the cart button again. No leaves the cart as it is.
     */
    private void showAnotherCartActiveDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("anotherCartActiveDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mwc_smartfood_error_another_cart_opened_title)
                        .setMessage(R.string.mwc_smartfood_error_another_cart_opened_message)
                        .setPositiveButton(R.string.mwc_smartfood_yes_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Empties the whole cart through the cart object, not only
                                        // the items of the other shop.
                                        SmartFoodFrontController.getInstance().getCartBO().emptyCart(getActivity());
                                        ((ChartActivity) getActivity()).updateChart();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.mwc_smartfood_no_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create();
            }
        }).show(ft, "anotherCartActiveDialog");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the dialog's own title bar, so the layout's name view and close
		// button take its place.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyRegistrationTheme_Dialog);

		uiUtils = new UiUtils(getActivity());
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the picture and texts are set again each time the dialog
		// returns to the front.
		super.onResume();
		ImagesCache imagesCache = new ImagesCache(getActivity());
		// The picture is taken from the cache first, then from a network result that is already
		// available, and otherwise loaded through AQuery; a menu without a big photo URL shows the
		// fallback picture directly.
		if (menu.getMenuPhotoBig() != null) {
			Bitmap preset = imagesCache.getImageFromCache(menu.getMenuPhotoBig());
			AQuery aQuery = new AQuery(getActivity());
			if(preset != null){
				image.setImageBitmap(preset);
			} else {
				BitmapAjaxCallback cb = imagesCache.getImageFromNet(menu.getMenuPhotoBig());
				if (cb.getResult() != null) {
					image.setImageBitmap(cb.getResult());
				} else {
					// AQuery loads asynchronously with the memory cache off and the file cache on,
					// scales to a target width of 300 pixels, and shows the fallback drawable if
					// loading fails.
					aQuery.id(image).image(menu.getMenuPhotoBig(), false, true, 300, R.drawable.mwc_smartfood_product_detail_no_image);
				}
			}
		} else {
			image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mwc_smartfood_product_detail_no_image));
		}

		name.setText(menu.getMenuName());

		// The name and description are set even while the picture is still loading in the
		// background.
		description.setText(menu.getMenuDescription());


	}
}
