/*
 * Shows a filter dialog with two switches, notes and favourite, that start from the host
 * SpeakerListActivity's current filters. Tapping a switch changes a local Boolean and redraws that
 * switch's icon. The filter button writes both values back to the activity, reruns its search,
 * refreshes its filter label and dismisses the dialog. The host must be a SpeakerListActivity,
 * because onCreateDialog and onClick both cast getActivity() to it.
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
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerListActivity;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class SpeakerFilterDialog extends DialogFragment implements View.OnClickListener{

    private Context context;
    private LinearLayout listLayout;
    /**
     * Toggling only ever stores true or null here, though the activity may seed false. The icon
     * code draws null and false alike as off.
     */
    private Boolean notes=null;
    private Boolean favourite=null;
    private CustomImageButton switchNotes;
    private CustomImageButton switchFavourite;

    /**
     * Should be called before the dialog is shown, because onCreateDialog uses this context to get
     * the inflater; the host activity is used when it is not set.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) (context != null ? context : getActivity())
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null because the view is not attached here; it reaches the window through
        // the AlertDialog's setView.
        View v = inflater.inflate(R.layout.speaker_filter_dialog, null, false);
        listLayout = (LinearLayout)v.findViewById(R.id.list_layout);
        switchNotes = (CustomImageButton) listLayout.findViewById(R.id.switch_notes);
        switchNotes.setOnClickListener(this);
        switchFavourite = (CustomImageButton) listLayout.findViewById(R.id.switch_favourite);
        switchFavourite.setOnClickListener(this);
        listLayout.findViewById(R.id.favourites_textview).setOnClickListener(this);
        listLayout.findViewById(R.id.filter_button).setOnClickListener(this);
        // The dialog opens showing the activity's current filters. Edits stay in these fields
        // until the filter button is pressed, so closing the dialog any other way leaves the
        // activity's filters unchanged.
        notes=((SpeakerListActivity) getActivity()).isNoteFilter();
        favourite=((SpeakerListActivity) getActivity()).isFavouriteFilter();
        updateSwitchNotesIcon();
        updateSwitchFavouriteIcon();
        return new AlertDialog.Builder(getActivity())
                        .setView(v)
                        .create();
    }

    private void updateSwitchNotesIcon(){
        if(notes!=null && notes) {
            switchNotes.setImageResource(R.drawable.ic_switch_on);
        }
        else {
            switchNotes.setImageResource(R.drawable.ic_switch_off);
        }
    }

    private void updateSwitchFavouriteIcon(){
        if(favourite!=null && favourite) {
            switchFavourite.setImageResource(R.drawable.ic_switch_on);
        }
        else {
            switchFavourite.setImageResource(R.drawable.ic_switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Both filters are set before searchGeneral so the search uses the new values. The label
        // is written after the search.
        if(v.equals(listLayout.findViewById(R.id.filter_button))){
            ((SpeakerListActivity) getActivity()).setNoteFilter(notes);
            ((SpeakerListActivity) getActivity()).setFavouriteFilter(favourite);
            ((SpeakerListActivity) getActivity()).searchGeneral();
            ((SpeakerListActivity) getActivity()).writeFiltersLabel();
            dismiss();
        }else if(v.equals(switchNotes)){
            // The switch cycles on and off: null or false becomes true (icon on), and true becomes
            // null (icon off).
            if(notes!=null && notes) {
                notes = null;
            }
            else {
                notes = true;
            }
            updateSwitchNotesIcon();
        }else if(v.equals(switchFavourite)){
            if(favourite!=null && favourite) {
                favourite = null;
            }
            else {
                favourite = true;
            }
            updateSwitchFavouriteIcon();
        }
    }

}
