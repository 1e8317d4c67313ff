/*
 * Renders one row in a list of an exhibitor's products. It inflates the row layout into itself,
 * shows the product's name and main image, and hides the divider when the row is the last one. A
 * tap on the name posts the product's id on the default EventBus, leaving it to a subscriber to
 * open the product.
 */
package net.norlanex.mwc15.exhibitors.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.events.UIThreadOnclickEventProductDetail;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class ExhibitorDetailProductForListView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private LinearLayout exhibitorProductContainer,clickableProductlayout, divider;
	private TextView nameProduct;
	private ImageView iconProduct;
	private ProgressBar progress;
	private final UiUtils uiUtils;
	private ExhibitorProduct exhibitorProduct;

	/**
	 * The product and UiUtils must be assigned before init, because init reads both.
	 */
	public ExhibitorDetailProductForListView(Context context, ExhibitorProduct product, boolean lastItem) {
		super(context);
		this.context = context;
		this.exhibitorProduct = product;
		this.uiUtils = new UiUtils(context);
		init(context, lastItem);
	}

	private void init(Context context, boolean lastItem) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this view as root attaches the row to it, so the returned container is
		// this view itself.
		exhibitorProductContainer = (LinearLayout) inflater.inflate(R.layout.exhibitor_detail_row_product, this);
		clickableProductlayout = (LinearLayout) exhibitorProductContainer.findViewById(R.id.exhibitor_detail_container_product);
		nameProduct = (TextView) exhibitorProductContainer.findViewById(R.id.exhibitor_detail_name_product);
		iconProduct = (ImageView) exhibitorProductContainer.findViewById(R.id.exhibitor_detail_icon_product);
		progress = (ProgressBar) exhibitorProductContainer.findViewById(R.id.product_detail_contact_icon_progress);
		nameProduct.setText(exhibitorProduct.getName());
		// The main image is loaded into the icon, with the progress bar and
		// R.drawable.thumb_product passed along to UiUtils.
		uiUtils.setImage(exhibitorProduct.getMainImageUrl(), iconProduct, progress, 0, false, R.drawable.thumb_product);
		divider = (LinearLayout) exhibitorProductContainer.findViewById(R.id.divider_product);
		if(lastItem){
			divider.setVisibility(View.GONE);
		}
		// Only the name text view is given the listener, so taps elsewhere in the row do nothing.
		nameProduct.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new UIThreadOnclickEventProductDetail(exhibitorProduct.getId()));

	}

}
