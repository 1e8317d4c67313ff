/*
 * A filter dialog for networking contacts. The user picks skills per category through
 * MultipleFilterSelectionActivity, and the picks are kept in skillMap under the keyword constants.
 * Each picked skill is shown as a removable tag, and a notes flag can be toggled. Category taps
 * start the selection screen with a request code. onActivityResult maps that code back to a
 * keyword, and onResume and updateFilterView rebuild the tags from the map. The filter button
 * hands the map and the notes flag to the DialogCallback and closes the dialog.
 */
package net.norlanex.mwc15.networking.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.networking.activities.MultipleFilterSelectionActivity;

public class NetworkingContactsFilterDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "NetworkingContactsFilterDialog";
    public static final String ROLE_KEYWORD = "Role";
    public static final String AREA_KEYWORD= "Area of Responsibility";
    public static final String INTERESTS_KEYWORD= "Networking Interests";
    public static final String ORGANIZATION_KEYWORD = "Company Main Activity";
    public static final String NOTES_KEYWORD = "Notes";

    /**
     * Each request code ties a result from MultipleFilterSelectionActivity back to the skillMap
     * key it replaces in onActivityResult.
     */
    private static final int ROLE_REQUEST_CODE = 1001;
    private static final int INTEREST_REQUEST_CODE = 1002;
    private static final int AREA_REQUEST_CODE = 1003;
    private static final int ORGANIZATION_REQUEST_CODE = 1004;

    private DialogCallback mCallback;

    /**
     * Selected skills per category; a category with no selection has no key. Tags, results and the
     * filter callback all work on this one map.
     */
    private Map<String, List<Skill>> skillMap = new HashMap<String, List<Skill>>();
    private boolean filterByNotes;
    private Context context;

    private LayoutInflater mInflater;
    private LinearLayout mTagLayout;
    private List<View> views;
    private ImageButton mSwitchButton;

    /**
     * Called before the dialog is shown, because onCreateDialog and inflateSkillLayout use context
     * and mInflater. A dialog the system recreated calls it with its activity.
     */
    public void setContext(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The passed map is stored by reference, so tag removals and new results change the caller's
     * map as well; null starts an empty one.
     */
    public void setSkillMapAndNotes(Map<String, List<Skill>> skillMap, boolean filterByNotes) {
        if (skillMap != null) {
            this.skillMap = skillMap;
        } else {
            this.skillMap = new HashMap<String, List<Skill>>();
        }
        this.filterByNotes = filterByNotes;
    }

    public void setFilterCallback(DialogCallback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            setContext(getActivity());
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.dialog_networking_filter, null);

        TextView roleFilterBtn = (TextView)contentView.findViewById(R.id.role_textview);
        roleFilterBtn.setOnClickListener(this);

        TextView areaFilterBtn = (TextView)contentView.findViewById(R.id.area_textview);
        areaFilterBtn.setOnClickListener(this);

        TextView interestFilterBtn = (TextView)contentView.findViewById(R.id.interests_textview);
        interestFilterBtn.setOnClickListener(this);

        TextView organizationFilterBtn = (TextView)contentView.findViewById(R.id.organization_textview);
        organizationFilterBtn.setOnClickListener(this);

        TextView filterBtn = (TextView)contentView.findViewById(R.id.filter_button);
        filterBtn.setOnClickListener(this);

        mSwitchButton = ((ImageButton)contentView.findViewById(R.id.switch_notes));
        mSwitchButton.setOnClickListener(this);

        mTagLayout = (LinearLayout)contentView.findViewById(R.id.tags_layout);

        // Must come after mSwitchButton is looked up; paints the notes switch to match the
        // filterByNotes value passed in.
        toggleSwitch();


        // setCancelable(false) keeps back presses and outside taps from closing it; the filter
        // button's dismiss closes it.
        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.role_textview) {
            // Each category button opens the selection screen with its keyword and the currently
            // selected skills. That list is null when the category has no key. The request code is
            // matched in onActivityResult.
            Intent intent = MultipleFilterSelectionActivity.makeIntent(getActivity(), ROLE_KEYWORD, skillMap.get(ROLE_KEYWORD));
            startActivityForResult(intent, ROLE_REQUEST_CODE);

        } else if (id == R.id.area_textview) {
            Intent intent = MultipleFilterSelectionActivity.makeIntent(getActivity(), AREA_KEYWORD, skillMap.get(AREA_KEYWORD));
            startActivityForResult(intent, AREA_REQUEST_CODE);

        } else if (id == R.id.interests_textview) {
            Intent intent = MultipleFilterSelectionActivity.makeIntent(getActivity(), INTERESTS_KEYWORD, skillMap.get(INTERESTS_KEYWORD));
            startActivityForResult(intent, INTEREST_REQUEST_CODE);
        } else if (id == R.id.filter_button) {
            // mCallback receives this same map instance. A dialog the system recreated has none and
            // only closes.
            if (mCallback != null)
                mCallback.doFilter(skillMap, filterByNotes);

            this.dismiss();
        } else if (id == R.id.organization_textview) {
            Intent intent = MultipleFilterSelectionActivity.makeIntent(getActivity(), ORGANIZATION_KEYWORD, skillMap.get(ORGANIZATION_KEYWORD));
            startActivityForResult(intent, ORGANIZATION_REQUEST_CODE);

        } else if (id == R.id.switch_notes) {
            // Flips only the local flag and the icon; the value reaches the caller when the filter
            // button is pressed.
            filterByNotes = !filterByNotes;
            toggleSwitch();
        }
    }


    private void toggleSwitch() {
        if (filterByNotes)
            mSwitchButton.setBackgroundResource(R.drawable.ic_switch_on);
        else
            mSwitchButton.setBackgroundResource(R.drawable.ic_switch_off);
    }

    /**
     * Results other than RESULT_OK leave the map unchanged. On RESULT_OK, the list under the
     * "object" extra replaces the category's list whole. For example, a role result of skills A
     * and B stores Role→[A, B], and an empty role result removes the Role key, so no result leaves
     * an empty list in the map.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){

            List<Skill> filteredValues = (List<Skill>)data.getExtras().get("object");
            if (requestCode == AREA_REQUEST_CODE) {
                if (filteredValues.size() > 0)
                    skillMap.put(AREA_KEYWORD,filteredValues);
                else
                    skillMap.remove(AREA_KEYWORD);
            } else if (requestCode == ROLE_REQUEST_CODE) {
                if (filteredValues.size() > 0)
                    skillMap.put(ROLE_KEYWORD,filteredValues);
                else
                    skillMap.remove(ROLE_KEYWORD);

            } else if (requestCode == INTEREST_REQUEST_CODE) {
                if (filteredValues.size() > 0)
                    skillMap.put(INTERESTS_KEYWORD,filteredValues);
                else
                    skillMap.remove(INTERESTS_KEYWORD);

            } else if (requestCode ==ORGANIZATION_REQUEST_CODE) {
                if (filteredValues.size() > 0)
                    skillMap.put(ORGANIZATION_KEYWORD, filteredValues);
                else
                    skillMap.remove(ORGANIZATION_KEYWORD);
            }
            // Adds tags for every skill in the map without clearing mTagLayout first.
            updateFilterView();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the existing tags before rebuilding, so resuming shows each selected skill once.
        mTagLayout.removeAllViewsInLayout();
        updateFilterView();
    }

    /**
     * Rebuilds the tags in the HashMap's iteration order, which is unspecified, so category order
     * on screen is not fixed; views is reset and collects each new tag.
     */
    private void updateFilterView() {
        views = new ArrayList<View>();
        Collection<List<Skill>> values = skillMap.values();
        Iterator<List<Skill>> iterator = values.iterator();
        while (iterator.hasNext()) {
            List<Skill> skillList = iterator.next();
            for (Skill skill : skillList) {
                inflateSkillLayout(skill);
            }
        }
    }

    private void inflateSkillLayout(Skill skill) {
        // Inflated with mTagLayout for layout params but not attached, then added explicitly
        // below; the item root carries the skill as its tag.
        View view = mInflater.inflate(R.layout.dialog_networking_filter_item, mTagLayout, false);
        view.setTag(skill);
        TextView skillDescriptionTextView = (TextView) view.findViewById(R.id.selected_product);
        skillDescriptionTextView.setText(skill.getDescription());
        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.remove_product);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the remove button being a direct child of the item root: getParent
                // returns that root, whose tag is the skill. Clearing its children hides the tag,
                // while the empty root stays in mTagLayout until the next rebuild.
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                removeSkillFromFilter((Skill)viewGroup.getTag());
                viewGroup.removeAllViews();
            }
        });
        mTagLayout.addView(view);
        views.add(view);
    }

    /**
     * Removes the skill, by equals, from the first category list that contains it and then stops.
     * A list emptied this way is dropped through the iterator, which removes its key from the map
     * without a ConcurrentModificationException.
     */
    private void removeSkillFromFilter(Skill skill) {
        Collection<List<Skill>> values = skillMap.values();
        Iterator<List<Skill>> iterator = values.iterator();
        while (iterator.hasNext()) {
            List<Skill> skills = iterator.next();
            if (skills.contains(skill)) {
                skills.remove(skill);
                if (skills.isEmpty()) {
                    iterator.remove();
                }
                break;
            }
        }
    }

    public interface DialogCallback {
        void doFilter(Map<String, List<Skill>> map, boolean notes);
    }
}
