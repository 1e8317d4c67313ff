/*
 * Shows the exhibitor list and lets the user narrow it with a text query and with country, hall,
 * product, notes and favourite filters. onCreate reads the intent's "query" and "type" extras, and
 * getDataExhibitors uses them to set at most one filter field before it asks
 * GetExhibitorsHomeFactory for all exhibitors or for a filtered subset. The results arrive later
 * through the two onEventMainThread handlers, which rebuild the list adapter and show or hide the
 * empty-state layout. The filter fields are shared state: searchGeneral and writeFiltersLabel read
 * them, and the public setters let other code, such as the FilterDialog handed this activity,
 * change them.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.adapters.AllExhibitorsAdapter;
import net.norlanex.mwc15.exhibitors.fragments.FilterDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorAllEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorFilteredEvent;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.customviews.SearchViewFormatter;

/**
 * Exhibitor list activity, launch the Search view and prepare the search contruction
 */
public class ExhibitorsListActivity extends BusActivity implements View.OnClickListener {

    private SearchView mSearchView;
    private Context context;
    private ListView listExhibitorView;
    private TextView searchViewTitle;
    private FrameLayout backButton;
    private LinearLayout searchToolBar;
    private TextView textFiltersLabel;
    private TextView textFiltersActived;
    private AllExhibitorsAdapter allExhibitorsAdapter;
    private ArrayList<ExhibitorHome> exhibitorsItems;
    /**
     * Starts as an empty list, but each filtered-result event replaces the reference rather than
     * filling this list.
     */
    private ArrayList<ExhibitorHome> exhibitorsItemsFiltered = new ArrayList<ExhibitorHome>();
    private LinearLayout noExhibitorsLayout;
    /**
     * A null filter means "not applied". The Boolean flags count as active only when true, so null
     * and false both leave them out of the search label.
     */
    private String country = null;
    private String hall = null;
    private String product = null;
    private String text = null;
    private Boolean notes = null;
    private Boolean favourite = null;

    private long startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_list);
        context = this;
        searchToolBar = (LinearLayout) findViewById(R.id.search_toolbar_exhibitor_list);
        // mSearchView and searchViewTitle must be found before customSearchView runs, because it
        // attaches listeners to the first and those listeners toggle the second.
        mSearchView = (SearchView) searchToolBar.findViewById(R.id.mSearchView);
        searchViewTitle = (TextView) searchToolBar.findViewById(R.id.searchview_title);
        searchViewTitle.setText(getString(R.string.exhibitors));
        backButton = (FrameLayout)searchToolBar.findViewById(R.id.back_container);
        backButton.setOnClickListener(this);
        customSearchView();
        listExhibitorView = (ListView) findViewById(R.id.search_exhibitor_list);
        textFiltersLabel = (TextView)searchToolBar.findViewById(R.id.text_filters_label);
        textFiltersActived = (TextView)searchToolBar.findViewById(R.id.text_filters_actived);
        CustomImageButton cib = (CustomImageButton)searchToolBar.findViewById(R.id.search_icon_filter);
        cib.setOnClickListener(this);
        noExhibitorsLayout = (LinearLayout)findViewById(R.id.no_exhibitors_layout);


        //If user launch a text search
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is lower-cased before it is stored, so every later filtered request in
                // this activity sends lower-case text.
                text = query.toLowerCase();
                searchGeneral();
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.exh_list) + getString(R.string.action_search), text, AnalitycsApplication.getInstance(ExhibitorsListActivity.this));
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not search; a search runs only on submit.
                return false;
            }
        });

        //Difference the calls of the same activity
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("query")) {
            text = getIntent().getExtras().getString("query");
        }
        String type = getIntent().getStringExtra("type");
        // A missing type falls back to the full listing. An unrecognised type matches no branch in
        // getDataExhibitors, so no request is sent and the list is never filled.
        if(type == null)
            type = "all";
        getDataExhibitors(type);
        // The label is built from the fields that getDataExhibitors has just set, not from the
        // results, which arrive later as an event.
        writeFiltersLabel();
    }

    /**
     * Set the data view in the list
     * @param type - kind of listing requested by the intent
     */
    private void getDataExhibitors(String type){

        //Depending on the intent exra type, set the exhibitors on the list
        if(type.equalsIgnoreCase("all")) {
            getAllExhibitors();
        }
        else if(type.equalsIgnoreCase("fav")){
            favourite = true;
            searchGeneral();
        }
        else if(type.equalsIgnoreCase("hall")){
            // getStringExtra returns null when the extra is absent, which leaves the hall filter
            // off even though a filtered search still runs.
            hall = getIntent().getStringExtra("hall");
            searchGeneral();
        }
        else if(type.equalsIgnoreCase("product")){
            product = getIntent().getStringExtra("product");
            searchGeneral();
        }
        else if(type.equalsIgnoreCase("country")){
            country = getIntent().getStringExtra("country");
            searchGeneral();
        }
        else if(type.equalsIgnoreCase("notes")){
            notes = true;
            searchGeneral();
        }
        else if (type.equalsIgnoreCase("omnisearch")){
            // Omnisearch clears every filter so that only the text applies. setQuery with submit
            // false shows the text without calling onQueryTextSubmit, and setIconified(false)
            // expands the field.
            notes = null;
            country = null;
            favourite = null;
            product = null;
            hall = null;
            mSearchView.setQuery(text,false);
            mSearchView.setIconified(false);
            searchGeneral();
        }
    }

    /**
     * When a search is ready, calculate the label for show the filters
     */
    public void writeFiltersLabel() {
        // Active filters are joined with ", " in a fixed order: notes, favourite, country, hall,
        // product. For example, favourite true and hall "H1" give "<favourite label>, H1". The
        // text query is never part of the label.
        boolean isAdded = false;
        String filterText = "";

        if(notes != null && notes){
            filterText+=getResources().getString(R.string.filtering_by_notes);
            isAdded = true;
        }
        if(favourite != null && favourite){
            filterText+=(isAdded ? ", " : "")+getResources().getString(R.string.filtering_by_favourite);
            isAdded = true;
        }
        if(country != null){
            filterText+=(isAdded ? ", " : "")+country;
            isAdded = true;
        }
        if(hall != null){
            filterText+=(isAdded ? ", " : "")+hall;
            isAdded = true;
        }
        if(product != null){
            filterText+=(isAdded ? ", " : "")+product;
            isAdded = true;
        }
        // If no filter is active, the label falls back to the nofilters string.
        if(!isAdded){
            filterText = getResources().getString(R.string.nofilters);
        }
        textFiltersActived.setText(filterText);
    }

    /**
     * General call for get exhibitors filtered in background
     */
    public void searchGeneral(){
        try {
            // The factory is reached through getInstance and is given this activity as its context
            // before every request. Any exception is printed and swallowed, so no event arrives
            // and the list keeps whatever it showed before.
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().getExhibitorFiltered(text, product,country, hall, notes, favourite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the custom search view
     */
    private void customSearchView(){

        SearchViewFormatter searchViewFormatter = new SearchViewFormatter(mSearchView, this);
        searchViewFormatter.setSearchCloseIconResource(R.drawable.ic_search_close);
        searchViewFormatter.setSearchIconResource(R.drawable.ic_search, true, true);
        searchViewFormatter.setSearchTextColorResource(android.R.color.white);
        searchViewFormatter.setSearchHintColorResource(R.color.searchViewHintcolor);
        searchViewFormatter.setSearchBackGroundResource(R.drawable.apptheme_edit_text_holo_light);
        searchViewFormatter.setSearchHintText(getString(R.string.searchview_query_hint));
        // The formatter collects the icon, colour, background and hint settings above, and
        // format() applies them to mSearchView.
        searchViewFormatter.format();

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the screen title while the search field is open, and onClose shows it
                // again.
                searchViewTitle.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchViewTitle.setVisibility(View.VISIBLE);
                // Returning false keeps the SearchView's default close behaviour.
                return false;
            }
        });
    }

    /**
     * Request all exhibitors in background
     */
    private void getAllExhibitors(){
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().getExhibitorAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and set the adapter for the list at the information has been gotten
     * @param items - All items for show in the list
     */
    private void createAdapter(ArrayList<ExhibitorHome> items) {

        // A new adapter is built on every result and replaces the previous one.
        allExhibitorsAdapter = new AllExhibitorsAdapter(getBaseContext(), items, listExhibitorView, this);
        listExhibitorView.setAdapter(allExhibitorsAdapter);
        // The empty-state layout is shown only when the result list has no items.
        if(items.isEmpty()){
            noExhibitorsLayout.setVisibility(View.VISIBLE);
        }else {
            noExhibitorsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back button and opens the filter dialog
     * @param v - clicked view
     */
    @Override
    public void onClick(View v) {
        // The toolbar back area closes the screen. The filter icon opens a FilterDialog that
        // receives this activity, then logs a screen view and a click event.
        if(v.getId()== R.id.back_container)
            returnHomeExhibitors();
        else if (v.getId() == R.id.search_icon_filter) {
            FilterDialog fd = new FilterDialog();
            fd.setContext(this);
            fd.show(getFragmentManager(), "Dialog Fragment");
            GoogleAnalitycsHelper.sendScreen(this, getString(R.string.exh_filter),"",getClass());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.exh_list) + getString(R.string.action_list_filter), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
        }
    }

    /**
     * Overriding back button for finish the activity
     */
    @Override
    public void onBackPressed() {
        // The system back button does the same as the toolbar back area.
        returnHomeExhibitors();
    }

    /**
     * General call for return to the exhibitor home panel
     */
    private void returnHomeExhibitors(){
        finish();
    }

    public void onEventMainThread(UIThreadExhibitorAllEvent uiThreadAllExhibitorsEvent) {
        // Handles the response to getAllExhibitors and keeps the full list separately from the
        // filtered one.
        exhibitorsItems=  uiThreadAllExhibitorsEvent.getAllExhibitors();
        createAdapter(exhibitorsItems);
        Log.d("ALLDISCOVEREXHIBITORS", "RECIBIDOS " + exhibitorsItems.size() + " DISCOVER EXHIBITORS");
    }

    public void onEventMainThread(UIThreadExhibitorFilteredEvent uiThreadExhibitorFilteredEvent) {
        // Handles the response to searchGeneral and replaces the previous filtered list.
        exhibitorsItemsFiltered=  uiThreadExhibitorFilteredEvent.getFilteredExhibitors();
        createAdapter(exhibitorsItemsFiltered);
        Log.d("ALLDISCOVEREXHIBITORS", "RECIBIDOS " + exhibitorsItemsFiltered.size() + " FILTERED EXHIBITORS");
    }

    /**
     * The setters below change only the field. Nothing here reruns the search or rebuilds the
     * label, so code that changes a filter has to call searchGeneral and writeFiltersLabel itself.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Boolean isNotes() {
        return notes;
    }

    public void setNotes(Boolean notes) {
        this.notes = notes;
    }

    public Boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    @Override
    protected String getKPIScreenAction() {
        // Reports the exhibitor-list string as the screen action and an empty label.
        return getResources().getString(R.string.exh_list);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }

}
