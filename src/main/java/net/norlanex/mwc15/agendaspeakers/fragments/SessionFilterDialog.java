/*
 * Dialog with three switches for the session list: notes only, favourites only, and group by
 * programme. On creation it copies the current values from the host SessionsListActivity and draws
 * each switch. Tapping a switch only flips the local value and redraws its icon. The filter button
 * writes all three values back to the activity, triggers its search and label refresh, closes the
 * dialog and sends an analytics event.
 */
package net.norlanex.mwc15.agendaspeakers.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class SessionFilterDialog extends DialogFragment implements
		android.view.View.OnClickListener {

	private Context context;
	private LinearLayout listLayout;
	private CustomImageButton switchNotes;
	private CustomImageButton switchFavourite;
	private CustomImageButton switchGroup;
	/**
	 * Boxed values that the code treats as off when null, because every check reads them as "not
	 * null and true".
	 */
	private Boolean noteFilter=false;
	private Boolean favouriteFilter=false;
	private Boolean groupByProgram=false;

	/**
	 * Sets the context that onCreateDialog and the analytics call use. When it is not set, the host
	 * activity is used.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (context == null) {
			context = getActivity();
		}
		// The layout is inflated with a null parent because the AlertDialog becomes its container
		// through setView.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.session_filter_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		listLayout = (LinearLayout) v.findViewById(R.id.list_layout);

		switchNotes = (CustomImageButton) listLayout
				.findViewById(R.id.switch_notes);
		switchNotes.setOnClickListener(this);

		switchFavourite = (CustomImageButton) listLayout
				.findViewById(R.id.switch_favourite);
		switchFavourite.setOnClickListener(this);

		switchGroup = (CustomImageButton) listLayout
				.findViewById(R.id.switch_program);
		switchGroup.setOnClickListener(this);

		View appliFilters = listLayout.findViewById(R.id.filter_button);
		appliFilters.setOnClickListener(this);

		// The host activity must be a SessionsListActivity, or these casts throw
		// ClassCastException.
		noteFilter = ((SessionsListActivity) getActivity()).isNoteFilter();
		favouriteFilter = ((SessionsListActivity) getActivity())
				.isFavouriteFilter();
		groupByProgram = ((SessionsListActivity) getActivity())
				.isGroupByProgram();

		// The icons must be drawn after the values are copied in, so that the dialog opens showing
		// the activity's current filters.
		updateSwitchNotesIcon();
		updateSwitchFavouriteIcon();
		updateSwitchgroupIcon();

		builder.setView(v);
		return builder.create();
	}

	private void updateSwitchNotesIcon() {
		if (noteFilter != null && noteFilter) {
			switchNotes.setImageResource(R.drawable.ic_switch_on);
		} else {
			switchNotes.setImageResource(R.drawable.ic_switch_off);
		}
	}
	private void updateSwitchFavouriteIcon() {
		if (favouriteFilter != null && favouriteFilter) {
			switchFavourite.setImageResource(R.drawable.ic_switch_on);
		} else {
			switchFavourite.setImageResource(R.drawable.ic_switch_off);
		}
	}

	private void updateSwitchgroupIcon() {
		if (groupByProgram != null && groupByProgram) {
			switchGroup.setImageResource(R.drawable.ic_switch_on);
		} else {
			switchGroup.setImageResource(R.drawable.ic_switch_off);
		}
	}

	@Override
	public void onClick(View view) {
		// The filter button is found again by id and compared with the clicked view; the switches
		// are compared with the fields saved in onCreateDialog.
		if (view.equals(listLayout.findViewById(R.id.filter_button))) {
			((SessionsListActivity) getActivity()).setNoteFilter(noteFilter);
			((SessionsListActivity) getActivity())
					.setFavouriteFilter(favouriteFilter);
			((SessionsListActivity) getActivity())
					.setGroupByProgram(groupByProgram);
			((SessionsListActivity) getActivity()).searchGeneral();
			((SessionsListActivity) getActivity()).writeFiltersLabel();
			// All three values are pushed into the activity before searchGeneral and
			// writeFiltersLabel run.
			SessionFilterDialog.this.dismiss();

			// Google analitics for filter and switchers.
			StringBuffer labelSwitchers = new StringBuffer();
			// The label lists the active switches in a fixed order, each followed by "_": with
			// grouping and favourites on it reads "programme_favourite_", and with none on it is
			// empty, leaving just the trailing "_".
			if (groupByProgram != null && groupByProgram) {
				labelSwitchers.append("programme").append("_");
			}
			if (noteFilter != null && noteFilter) {
				labelSwitchers.append("notes").append("_");

			}
			if (favouriteFilter != null && favouriteFilter) {
				labelSwitchers.append("favourite").append("_");
			}
			GoogleAnalitycsHelper.sendEvent(
					getString(R.string.category_general),
					getString(R.string.age_list)
							+ getString(R.string.action_list_search) + "_"
							+ labelSwitchers.toString(),
					getString(R.string.label_click),
					AnalitycsApplication.getInstance(context));

		} else if (view.equals(switchNotes)) {
			// A null value counts as off, so the first tap turns it on.
			if (noteFilter != null && noteFilter) {
				noteFilter = false;
			} else {
				noteFilter = true;
			}
			updateSwitchNotesIcon();

		} else if (view.equals(switchFavourite)) {

			if (favouriteFilter != null && favouriteFilter) {
				favouriteFilter = false;
			} else {
				favouriteFilter = true;
			}
			updateSwitchFavouriteIcon();

		} else if (view.equals(switchGroup)) {

			if (groupByProgram != null && groupByProgram) {
				groupByProgram = false;
			} else {
				groupByProgram = true;
			}
			updateSwitchgroupIcon();

		}
	}

}
