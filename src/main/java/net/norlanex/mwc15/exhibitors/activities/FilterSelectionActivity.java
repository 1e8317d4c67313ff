/*
 * Shows a sorted list of the choices for one filter kind, chosen by the intent's "filter" extra:
 * "country", "hall" or "product". onCreate asks GetExhibitorsHomeFactory for the matching list.
 * The matching onEventMainThread handler stores the strings and calls goAhead, which sorts them,
 * wraps each one in an ItemForFilterSelection row, binds a FilterSelectionAdapter and sets the
 * header title. getFilter exposes the kind so that other code can read it.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.adapters.FilterSelectionAdapter;
import net.norlanex.mwc15.exhibitors.beans.ItemForFilterSelection;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorCountriesEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorHallsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorProductsEvent;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;

/**
 * Controller for filter selection from all the filters
 */
public class FilterSelectionActivity extends BusActivity implements View.OnClickListener {

    private FrameLayout backButton;
    private ArrayList<String> options;
    /**
     * Any other value sends no request and leaves the list empty.
     */
    String filter;
    private String kpiScreen;

    /**
     * General call for return to the another step
     */
    private void returnExhibitorList(){
       finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_selection);
        backButton = (FrameLayout)findViewById(R.id.back_container);
        backButton.setOnClickListener(this);

        filter = getIntent().getStringExtra("filter");
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            // If the "filter" extra is missing, this equals call throws inside the try. The
            // exception is printed and no list is requested.
            if (filter.equals("country")) {
                GetExhibitorsHomeFactory.getInstance().getExhibitorCountries();
            }
            else if(filter.equals("hall")){
                GetExhibitorsHomeFactory.getInstance().getExhibitorHalls();
            }
            else if(filter.equals("product")){
                GetExhibitorsHomeFactory.getInstance().getExhibitorProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void goAhead(){
        // Sorts the list in place by String.compareTo, which is case-sensitive, so "Zeta" comes
        // before "alpha".
        Collections.sort(this.options);
        ArrayList<ItemForFilterSelection> rows = new ArrayList<ItemForFilterSelection>();
        for (String row : this.options) {
            rows.add(new ItemForFilterSelection(row));
        }

        ListView listView = (ListView)findViewById(R.id.filter_list);
        // Removes the row separators from the list.
        listView.setDivider(null);
        FilterSelectionAdapter adapter = new FilterSelectionAdapter(this);
        adapter.setRows(rows);
        listView.setAdapter(adapter);

        //getting headerview and setting headerview title
        View header = findViewById(R.id.header_filter_selection_header);
        View title = header.findViewById(R.id.filter_selection_title);
        CustomFontTextView cftv = (CustomFontTextView)title;
        // The header title is chosen from the same filter value that chose the request in
        // onCreate.
        if (filter.equals("country")) {
            cftv.setText(getString(R.string.select_country));
        }
        else if(filter.equals("hall")){
            cftv.setText(getString(R.string.select_hall));
        }
        else if(filter.equals("product")){
            cftv.setText(getString(R.string.select_product));
        }

    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back area is handled; it closes this screen.
        if(v.equals(backButton))
            returnExhibitorList();
    }

    /**
     * Observer Pattern
     * @param uiThreadExhibitorCountriesEvent
     */
    public void onEventMainThread(UIThreadExhibitorCountriesEvent uiThreadExhibitorCountriesEvent) {
        // Each handler stores its list and a per-kind screen string before it builds the view.
        this.options = uiThreadExhibitorCountriesEvent.getCountries();
        kpiScreen = getResources().getString(R.string.exh_filter_country);
        goAhead();
    }

    /**
     * Observer Pattern
     * @param uiThreadExhibitorHallsEvent
     */
    public void onEventMainThread(UIThreadExhibitorHallsEvent uiThreadExhibitorHallsEvent) {
        this.options = uiThreadExhibitorHallsEvent.getHalls();
        kpiScreen = getResources().getString(R.string.exh_filter_hall);
        goAhead();
    }

    /**
     * Observer Pattern
     * @param uiThreadExhibitorProductsEvent
     */
    public void onEventMainThread(UIThreadExhibitorProductsEvent uiThreadExhibitorProductsEvent) {
        this.options = uiThreadExhibitorProductsEvent.getProducts();
        kpiScreen = getResources().getString(R.string.exh_filter_prod);
        goAhead();
    }

    public String getFilter() {
        return filter;
    }

    @Override
    protected String getKPIScreenAction() {
        // Both KPI values are null for this screen.
        return null;
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }
}
