/*
 * Lets the user tick several values of one filter category and hands the ticked values back.
 * onCreate reads the "entity" extra, sets the header and asks either the visitor-roles service or
 * the interests service for the available values. The answer arrives as a main-thread bus event,
 * which is turned into a list of Skill items, pre-ticked from the intent's preselection extras and
 * shown through FilterSelectionAdapter. The done button reads that shared skills list and either
 * returns the ticked items as the activity result or, in landing mode, starts the visitor list
 * filtered by them. The three static factories build the intents that select these modes.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.networking.adapters.FilterSelectionAdapter;
import net.norlanex.mwc15.services.interests.InterestsFactory;
import net.norlanex.mwc15.services.interests.events.UIThreadGetInterestsFiltersEvent;
import net.norlanex.mwc15.services.visitorRole.VisitorRolesFactory;
import net.norlanex.mwc15.services.visitorRole.events.UIThreadGetVisitorRolesFilterEvent;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class MultipleFilterSelectionActivity extends BusActivity implements View.OnClickListener {

    /**
     * Intent extra key read by getKPIScreenAction; none of the factories below set it, so the
     * action is null unless the caller adds this extra itself.
     */
    public final static String KPI_SCREEN = "kpi_screen";
    /**
     * Null until a filter event arrives, and each event replaces it. Done treats null as nothing
     * to return. getSelectedSkills reads each item's status flag, and the adapter is given this
     * same list, so ticks have to land on these objects.
     */
    private ArrayList<Skill> skills;
    private ListView mListView;

    /**
     * True only for intents built by makeIntentForLanding; it decides whether done starts the
     * visitor list or returns a result.
     */
    private boolean isOpenedFromLanding;
    private FilterSelectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_filter_selection);

        // Views setup
        TextView title = (TextView) findViewById(R.id.header_title);

        mListView = (ListView) findViewById(R.id.filter_list);


        FrameLayout backButton = (FrameLayout) findViewById(R.id.back_container);
        backButton.setOnClickListener(this);

        CustomImageButton doneButton = (CustomImageButton) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);

        //Data setup
        String headerTitle = getIntent().getStringExtra("entity");
        // Defaults to false when the extra is missing.
        isOpenedFromLanding = getIntent().getBooleanExtra("landing", false);

        // Every factory sets "entity", and a missing value would fail here. Any name containing
        // "Area" gets the fixed title; for example, an entity of "Area" shows "Areas of
        // Responsibility".
        if (headerTitle.contains("Area")){
            title.setText("Areas of Responsibility");

        } else{
            title.setText(headerTitle);
        }

        //Service call.
        try {
            // Only the exact name "Role" uses the roles service. Every other name, the Area ones
            // included, goes to the interests service with the raw name as the filter key. On an
            // exception the list never fills, skills stays null and done just cancels.
            if(headerTitle.equals("Role")){
                VisitorRolesFactory.getInstance().setContext(this);
                VisitorRolesFactory.getInstance().getRolesFilter();

            }else{
                InterestsFactory.getInstance().setContext(this);
                InterestsFactory.getInstance().getInterestsFilters(headerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is stored as a Serializable, so its runtime type must implement Serializable (an
     * ArrayList does) or the cast throws ClassCastException. isSkillPreselected reads it back
     * under "enabledSkills".
     */
    public static Intent makeIntent(Context context, String entityName, List<Skill> selectedSkills) {

        Intent intent = new Intent(context, MultipleFilterSelectionActivity.class);
        Bundle extras = new Bundle();

        extras.putString("entity", entityName);
        extras.putBoolean("landing", false);
        if (selectedSkills != null) {
            extras.putSerializable("enabledSkills", (Serializable) selectedSkills);
        }
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Same as makeIntent, but stores the roles under "enabledRols", the second key
     * isSkillPreselected checks.
     */
    public static Intent makeIntentForRoles(Context context, String entityName, List<VisitorRole> selectedRoles) {

        Intent intent = new Intent(context, MultipleFilterSelectionActivity.class);
        Bundle extras = new Bundle();

        extras.putString("entity", entityName);
        extras.putBoolean("landing", false);
        if (selectedRoles != null) {
            extras.putSerializable("enabledRols", (Serializable) selectedRoles);
        }
        intent.putExtras(extras);

        return intent;
    }


    /**
     * Puts no preselection extras, so every value starts unticked.
     */
    public static Intent makeIntentForLanding(Context context, String entityName) {

        Intent intent = new Intent(context, MultipleFilterSelectionActivity.class);
        Bundle extras = new Bundle();

        extras.putString("entity", entityName);
        extras.putBoolean("landing", true);
        intent.putExtras(extras);

        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_container:
                setResult(RESULT_CANCELED);
                finish();

                break;
            case R.id.done_btn:
                // Before the list has arrived there are no picks to hand on, so done acts as back.
                // Landing mode hands the picks to the visitor list keyed by the entity name and
                // finishes, so back skips this screen.
                if (skills == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (isOpenedFromLanding) {
                    // Open the visitor list filtered by the selected values
                    final Map<String, List<Skill>> filteredValues = new HashMap<String, List<Skill>>();
                    // The map has exactly one entry: the entity name mapped to the ticked items,
                    // e.g. "Role" to the two roles the user ticked.
                    filteredValues.put(getIntent().getStringExtra("entity"), getSelectedSkills());

                    startActivity(VisitorListActivity.makeIntentForLandingFilter(this, filteredValues));
                    finish();
                } else {


                    Intent intent = new Intent();
                    Bundle extras = new Bundle();

                    // The caller receives the ticked items under the "object" key with RESULT_OK;
                    // the list may be empty if nothing is ticked.
                    extras.putSerializable("object", (Serializable) getSelectedSkills());
                    intent.putExtras(extras);

                    setResult(RESULT_OK, intent);

                    Toast toast = Toast.makeText(this, getString(R.string.profile_edited), Toast.LENGTH_SHORT);
                    toast.show();

                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires skills to be non-null, which onClick checks before calling. It keeps list order and
     * returns an empty list when nothing is ticked.
     */
    private List<Skill> getSelectedSkills() {
        final List<Skill> selectedSkills = new ArrayList<Skill>();

        for (Skill skill : skills) {
            if (skill.isStatus()) {
                selectedSkills.add(skill);
            }
        }

        return selectedSkills;
    }

    public void onEventMainThread(UIThreadGetInterestsFiltersEvent uIThreadEvent){
        // Sized to the number of interests, so the list is built without regrowing.
        skills = new ArrayList<>(uIThreadEvent.getInterests().size());

        for (Interest interest: uIThreadEvent.getInterests()){
           // Each interest's label and id become a Skill that starts unticked; the next step
           // applies any preselection.
           Skill skill = new Skill(interest.getLabel(), false, interest.getId());

            // Check if it was a previous selection
            skill.setStatus(isSkillPreselected(skill));
            skills.add(skill);
        }
        // A later event rebuilds the list from the intent's preselection alone, so ticks the user
        // made on the earlier list are dropped.
        updateAdapter(skills);
    }

    public void onEventMainThread(UIThreadGetVisitorRolesFilterEvent uIThreadGetVisitorRolesFilterEvent){
        skills = new ArrayList<>(uIThreadGetVisitorRolesFilterEvent.getVisitorRoles().size());

        for (VisitorRole roles: uIThreadGetVisitorRolesFilterEvent.getVisitorRoles()){
            // Roles use their name as the label and their id as the match key for preselection.
            Skill skill = new Skill(roles.getName(), false, roles.getId());

            // Check if it was a previous selection
            skill.setStatus(isSkillPreselected(skill));
            skills.add(skill);
        }
        updateAdapter(skills);
    }

    private void updateAdapter(List<Skill> list){
        // A fresh adapter is built on every event rather than updating the old one.
        mAdapter = new FilterSelectionAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Matches by id against the "enabledSkills" and "enabledRols" extras; false when both are
     * absent, as with makeIntentForLanding.
     */
    private boolean isSkillPreselected(Skill skill) {
        boolean result = false;
        // Both extras are read again for every item, with unchecked casts. The caller must have
        // stored lists of the matching element types.
        List<Skill> presetSkills = (List<Skill>) getIntent().getSerializableExtra("enabledSkills");
        List<VisitorRole> presetRoles = (List<VisitorRole>) getIntent().getSerializableExtra("enabledRols");

        if (presetSkills != null) {
            for (int i = 0; i < presetSkills.size(); i++) {
                // Ids are compared with equals, so an item whose id is null would throw here.
                if (presetSkills.get(i).getId().equals(skill.getId())) {
                    result = true;
                    break;
                }
            }
        }

        // Roles are searched only when no skill id has already matched.
        if (!result && presetRoles != null) {
            for (VisitorRole role : presetRoles) {
                if (skill.getId().equals(role.getId())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    protected String getKPIScreenAction() {
        return getIntent().getStringExtra(KPI_SCREEN);
    }

    @Override
    protected String getKPIScreenLabel() {
        // No label is reported for this screen.
        return null;
    }
}
