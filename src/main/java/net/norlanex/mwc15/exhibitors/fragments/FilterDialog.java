/*
 * Builds a dialog where the user edits the exhibitor list's filters: country, hall, product, notes
 * and favourite. On creation it copies the current values from the host ExhibitorsListActivity
 * into fields, and shows a row for each string filter that is set. Country, hall and product are
 * picked in FilterSelectionActivity, started for a result; onActivityResult stores the returned
 * string and shows its row. Switches and remove buttons change only the fields. The filter button
 * then writes all five values back to the host, runs its search, refreshes its label, dismisses
 * the dialog and sends an analytics event. The host must be an ExhibitorsListActivity, since
 * getActivity() is cast to it throughout.
 */
package net.norlanex.mwc15.exhibitors.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsListActivity;
import net.norlanex.mwc15.exhibitors.activities.FilterSelectionActivity;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class FilterDialog extends DialogFragment implements View.OnClickListener {

	private Context context;

	private LinearLayout countryLayout;
	private LinearLayout hallLayout;
	private LinearLayout productLayout;

	private LinearLayout listLayout;

	private TextView selectedCountry;
	private TextView selectedHall;
	private TextView selectedProduct;

	private CustomImageButton removeCountry;
	private CustomImageButton removeHall;
	private CustomImageButton removeProduct;

	private CustomImageButton switchNotes;
	private CustomImageButton switchFavourite;

	private FrameLayout dividerSelectedFilters;

	/**
	 * Working copies of the host's filters, where null means no filter. Nothing here reaches the
	 * host until the filter button is pressed, so closing the dialog any other way discards the
	 * edits.
	 */
	private String country = null;
	private String hall = null;
	private String product = null;
	/**
	 * onClick only ever sets these two to null or true. A false value can arrive only from the
	 * host in onCreateDialog.
	 */
	private Boolean notes = null;
	private Boolean favourite = null;

	/**
	 * Should be called before the dialog is shown. onCreateDialog and onClick use this context,
	 * falling back to the host activity when none was set.
	 */
	public void setContext(Context c) {
		this.context = c;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (context == null) {
			context = getActivity();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No parent is given because the view is handed to the AlertDialog builder at the end of
		// this method.
		View myView = inflater.inflate(R.layout.filter_dialog, null);

		listLayout = (LinearLayout) myView.findViewById(R.id.list_layout);

		// Every clickable child routes to this class's onClick, which tells the sources apart by
		// view identity.
		switchNotes = (CustomImageButton) listLayout
				.findViewById(R.id.switch_notes);
		switchNotes.setOnClickListener(this);

		switchFavourite = (CustomImageButton) listLayout
				.findViewById(R.id.switch_favourite);
		switchFavourite.setOnClickListener(this);

		listLayout.findViewById(R.id.product_textview)
		         .setOnClickListener(this);
		listLayout.findViewById(R.id.hall_textview).setOnClickListener(this);
		listLayout.findViewById(R.id.country_textview).setOnClickListener(this);
		listLayout.findViewById(R.id.favourites_textview).setOnClickListener(
				this);
		listLayout.findViewById(R.id.filter_button).setOnClickListener(this);

		countryLayout = (LinearLayout) listLayout
				.findViewById(R.id.country_layout);
		// Each selected-value text is looked up inside its own row, while its remove button is
		// looked up from the whole list layout.
		selectedCountry = (CustomFontTextView) countryLayout
				.findViewById(R.id.selected_country);
		removeCountry = (CustomImageButton) listLayout
				.findViewById(R.id.remove_country);
		removeCountry.setOnClickListener(this);

		hallLayout = (LinearLayout) listLayout.findViewById(R.id.hall_layout);
		selectedHall = (CustomFontTextView) hallLayout
				.findViewById(R.id.selected_hall);
		removeHall = (CustomImageButton) listLayout
				.findViewById(R.id.remove_hall);
		removeHall.setOnClickListener(this);

		productLayout = (LinearLayout) listLayout
				.findViewById(R.id.product_layout);
		selectedProduct = (CustomFontTextView) productLayout
				.findViewById(R.id.selected_product);
		removeProduct = (CustomImageButton) listLayout
				.findViewById(R.id.remove_product);
		removeProduct.setOnClickListener(this);

		dividerSelectedFilters = (FrameLayout) listLayout
				.findViewById(R.id.divider_selected_filters);

		// Throws ClassCastException if the host activity is not an ExhibitorsListActivity.
		country = ((ExhibitorsListActivity) getActivity()).getCountry();
		hall = ((ExhibitorsListActivity) getActivity()).getHall();
		product = ((ExhibitorsListActivity) getActivity()).getProduct();

		notes = ((ExhibitorsListActivity) getActivity()).isNotes();
		favourite = ((ExhibitorsListActivity) getActivity()).isFavourite();

		// This runs after the values are read, so the icons match the host's current state.
		updateSwitchNotesIcon();
		updateSwitchFavouriteIcon();

		// Only set filters are made visible here; rows for null filters keep whatever visibility
		// the layout gives them.
		if (country != null) {
			selectedCountry.setText(country);
			countryLayout.setVisibility(View.VISIBLE);
		}

		if (hall != null) {
			selectedHall.setText(hall);
			hallLayout.setVisibility(View.VISIBLE);
		}

		if (product != null) {
			selectedProduct.setText(product);
			productLayout.setVisibility(View.VISIBLE);
		}

		setDividerVisibility();

		return new AlertDialog.Builder(getActivity()).setView(myView).create();
	}

	private void updateSwitchNotesIcon() {

		// Both null and false show the off icon.
		if (notes != null && notes) {
			switchNotes.setImageResource(R.drawable.ic_switch_on);
		} else {
			switchNotes.setImageResource(R.drawable.ic_switch_off);
		}
	}

	private void updateSwitchFavouriteIcon() {

		if (favourite != null && favourite) {
			switchFavourite.setImageResource(R.drawable.ic_switch_on);
		} else {
			switchFavourite.setImageResource(R.drawable.ic_switch_off);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request codes must match those passed to startActivityForResult in onClick.
		// Each result carries its value under the same key as the filter name.
		if (requestCode == ExhibitorsHomeActivity.COUNTRY_REQUEST) { // Country

			// A cancelled or failed result leaves the current value and its row as they were.
			if (resultCode == Activity.RESULT_OK) {

				country = data.getStringExtra("country");
				selectedCountry.setText(country);
				countryLayout.setVisibility(View.VISIBLE);
			}

		} else if (requestCode == ExhibitorsHomeActivity.HALL_REQUEST) { // Hall

			if (resultCode == Activity.RESULT_OK) {

				hall = data.getStringExtra("hall");
				selectedHall.setText(hall);
				hallLayout.setVisibility(View.VISIBLE);
			}

		}else if (requestCode == ExhibitorsHomeActivity.PRODUCT_REQUEST) { // Product

			if (resultCode == Activity.RESULT_OK) {

				product = data.getStringExtra("product");
				selectedProduct.setText(product);
				productLayout.setVisibility(View.VISIBLE);
			}

		} 

		// This runs for every request code, including ones not handled above.
		setDividerVisibility();
	}

	@Override
	public void onClick(View v) {

		// Each text-view branch compares v with a fresh findViewById lookup, while the switch and
		// remove branches compare against the stored fields.
		if (v.equals(listLayout.findViewById(R.id.country_textview))) {

			// The "filter" extra tells the selection activity which list to offer. Because the
			// fragment starts it, the result comes back to this fragment's onActivityResult under
			// the matching request code.
			Intent i = new Intent(context, FilterSelectionActivity.class);
			i.putExtra("filter", "country");

			startActivityForResult(i, ExhibitorsHomeActivity.COUNTRY_REQUEST);

		} else if (v.equals(listLayout.findViewById(R.id.hall_textview))) {

			Intent i = new Intent(context, FilterSelectionActivity.class);
			i.putExtra("filter", "hall");

			startActivityForResult(i, ExhibitorsHomeActivity.HALL_REQUEST);

		} else if (v.equals(listLayout.findViewById(R.id.product_textview))) {

			Intent i = new Intent(context, FilterSelectionActivity.class);
			i.putExtra("filter", "product");

			startActivityForResult(i, ExhibitorsHomeActivity.PRODUCT_REQUEST);

		} else if (v.equals(listLayout.findViewById(R.id.filter_button))) {

			((ExhibitorsListActivity) getActivity()).setProduct(product);

			((ExhibitorsListActivity) getActivity()).setNotes(notes);
			((ExhibitorsListActivity) getActivity()).setFavourite(favourite);

			((ExhibitorsListActivity) getActivity()).setHall(hall);
			((ExhibitorsListActivity) getActivity()).setCountry(country);

			((ExhibitorsListActivity) getActivity()).searchGeneral();

			((ExhibitorsListActivity) getActivity()).writeFiltersLabel();

			// The fields stay readable after dismiss, so the analytics string below is built from
			// exactly the values just applied.
			this.dismiss();

			// Set values are joined in a fixed order: product, notes, favourite, hall, country,
			// each followed by an underscore. For example, product "Phones", notes true, favourite
			// null, hall "H1" and country null give "Phones_notes_H1_". With all five null the
			// string is empty. Notes and favourite are added whenever they are non-null, including
			// false.
			StringBuffer sb = new StringBuffer();
			if (product != null){
				sb.append(product).append("_");
			}
			if(notes != null){
				sb.append("notes").append("_");
			}
			if(favourite != null){
				sb.append("favourite").append("_");
			}
			if(hall != null){
				sb.append(hall).append("_");
			}
			if(country != null){
				sb.append(country).append("_");
			}

			GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),getString(R.string.exh_list)+getString(R.string.action_list_search)+"_"+sb.toString(), getString(R.string.label_click),AnalitycsApplication.getInstance(context));
			
		} else if (v.equals(switchNotes)) {

			// The toggle maps true to null, and null or false to true.
			if (notes != null && notes) {
				notes = null;
			} else {
				notes = true;
			}

			updateSwitchNotesIcon();

		} else if (v.equals(switchFavourite)) {

			if (favourite != null && favourite) {
				favourite = null;
			} else {
				favourite = true;
			}

			updateSwitchFavouriteIcon();

		} else if (v.equals(removeCountry)) {

			// Removing a filter clears only the local copy and hides its row. The host keeps its
			// old value until the filter button is pressed.
			country = null;
			countryLayout.setVisibility(View.GONE);

		} else if (v.equals(removeHall)) {

			hall = null;
			hallLayout.setVisibility(View.GONE);

		} else if (v.equals(removeProduct)) {

			product = null;
			productLayout.setVisibility(View.GONE);
		}

		// This runs after every click, including clicks that only launch the selection activity.
		setDividerVisibility();
	}

	private void setDividerVisibility() {

		// The divider shows when at least one of country, hall or product is set. The notes and
		// favourite switches do not affect it.
		if (country == null && hall == null && product == null) {
			dividerSelectedFilters.setVisibility(View.GONE);
		} else {
			dividerSelectedFilters.setVisibility(View.VISIBLE);
		}
	}

}
