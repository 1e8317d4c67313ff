/*
 * Lists Skill items handed over in the intent and returns the chosen item's description to the
 * caller. makeIntent packs the list and a title suffix as extras, and onCreate reads them back and
 * fills the list through FilterSelectionAdapter. A tap sets RESULT_OK with the description and
 * finishes.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.networking.adapters.FilterSelectionAdapter;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class SortedSelectionActivity extends BusActivity implements View.OnClickListener {

    private ListView mListView;
    private FilterSelectionAdapter mAdapter;
    private ArrayList<Skill> skills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorted_selection);
        final TextView title = (TextView) findViewById(R.id.filter_selection_title);
        mListView = (ListView) findViewById(R.id.filter_list);
        CustomImageButton backButton = (CustomImageButton) findViewById(R.id.back_detail);
        backButton.setOnClickListener(this);
        String headerTitle = getIntent().getStringExtra("entity");
        title.setText(getString(R.string.networking_filter_select_title) + headerTitle);
        // Unchecked cast of the serializable extra written by makeIntent; the list must hold Skill
        // items, or later reads fail with ClassCastException.
        List<Skill> skills = (List<Skill>) getIntent().getSerializableExtra("object");
        mAdapter = new FilterSelectionAdapter(SortedSelectionActivity.this, skills);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Skill item = mAdapter.getItem(position);
                Toast.makeText(SortedSelectionActivity.this, item.getDescription() + ":" + item.getId(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Only the description is returned, under the "data" key; the Skill id shown in
                // the toast is not passed back.
                intent.putExtra("data", item.getDescription());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Method for start the SortedSelectionActivity with the proper parameters
     *
     * @return Intent with Extras and the class to invoke
     */
    public static Intent makeIntent(Context context, String entity, List<Skill> objects) {
        Intent intent = new Intent(context, SortedSelectionActivity.class);
        Bundle extras = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList; any other List type
        // throws ClassCastException here.
        extras.putSerializable("object", (Serializable) objects);
        extras.putString("entity", entity);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_detail:
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
                break;
            default:
                break;
        }
    }

    public void onEvent() {

    }

    /**
     * Both KPI hooks return empty strings for this screen.
     */
    @Override
    protected String getKPIScreenAction() {
        return "";
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }

}
