/*
 * Shows the speaker list screen. It builds the search toolbar and reads an optional "type" extra
 * to preset the notes or favourites filter and an optional "query" extra as the starting search
 * text. On each resume it asks GetSpeakersHomeFactory for either every speaker or a filtered set.
 * Results arrive later through the onEventMainThread handlers, which build a SpeakerFilterAdapter
 * and hide the progress layout. The fields text, noteFilter and favouriteFilter hold the search
 * state that searchGeneral sends, and writeFiltersLabel must run after the filters change so that
 * the filtered flag read by onResume matches them.
 */
package net.norlanex.mwc15.agendaspeakers.activities.speaker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.adapter.SpeakerFilterAdapter;
import net.norlanex.mwc15.agendaspeakers.fragments.SpeakerFilterDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.services.speakers.GetSpeakersHomeFactory;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerAllEvent;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerFilteredEvent;
import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.customviews.SearchViewFormatter;
import net.norlanex.mwc15.utils.event.UIThreadLogoutFinishedEvent;

/**
 * Extends MenuManagerEvent, which supplies setMenu, toogleMenu, onClick and the KPI hooks; onClick
 * here handles this screen's two buttons and then passes every click on to the superclass.
 */
public class SpeakerListActivity extends MenuManagerEvent implements View.OnClickListener{

	private LinearLayout noDataList;
	private RecyclerView listSpeakersView;
	private FrameLayout backButton;
	private LinearLayout searchToolBar;
	private LinearLayout mProgressBarLayout;
	private CustomImageButton filterButton;
	/**
	 * Three-valued: null and false both leave the filter off, and only TRUE turns it on in
	 * writeFiltersLabel; the value is passed to getSpeakersFiltered as it stands, null included.
	 */
	private Boolean noteFilter = null;
	private Boolean favouriteFilter = null;
	private LinearLayout noSpeakersLayout;
	private SpeakerFilterAdapter speakerListAdapter;
	/**
	 * Recomputed by writeFiltersLabel as whether any filter is TRUE; onResume reads it to choose a
	 * filtered search over a full load.
	 */
	private boolean filtered = false;
	private TextView textFiltersActived;
	private TextView searchViewTitle;
	private ArrayList<SpeakerHome> speakersFiltered;

	// Search view
	private SearchView mSearchView;
	/**
	 * Null means no query. Submitted text is lowercased, the "query" extra is kept as given, and
	 * clearing the field sets it back to null.
	 */
	private String text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: setMenu inflates the layout, and setSearchBarViews assigns backButton and
		// textFiltersActived, which setBackOrMenu and writeFiltersLabel then use.
		setMenu(R.layout.activity_speaker_list);
		setSearchBarViews();
		setBackOrMenu();
		setActivityView();

		noSpeakersLayout = (LinearLayout) findViewById(R.id.no_speaker_layout);
		searchToolBar = (LinearLayout) findViewById(R.id.search_toolbar_speaker_list);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.waiting_layout);
		// Stays visible until one of the event handlers hides it.
		mProgressBarLayout.setVisibility(View.VISIBLE);
		filterButton = (CustomImageButton) searchToolBar.findViewById(R.id.search_icon_filter);
		filterButton.setOnClickListener(this);



		// "notes" turns on only the note filter and "fav" only the favourite filter; any other
		// value, or no extra, leaves both null.
		String type = getIntent().getStringExtra("type");
		if(type!=null){
			if(type.equals("notes")){
				setNoteFilter(true);
			}else if(type.equals("fav")){
				setFavouriteFilter(true);
			}
		}

		// Runs after the extras are read so that the label and the filtered flag reflect the
		// preset filter before the first onResume.
		writeFiltersLabel();


		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("query")) {
			text = getIntent().getExtras().getString("query");
		}

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				text = query.toLowerCase();
				searchGeneral();

				GoogleAnalitycsHelper.sendEvent(SpeakerListActivity.this.getString(R.string.category_general),
						SpeakerListActivity.this.getString(R.string.spe_list) + SpeakerListActivity.this.getString(R.string.action_search),
						text, AnalitycsApplication.getInstance(SpeakerListActivity.this));

				// Returning false lets SearchView go on with its default handling.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Only an emptied field searches while typing: the query becomes null and the
				// current filters are applied alone; any other text waits for submit.
				if(s.equalsIgnoreCase("")){
					text = null;
					searchGeneral();
				}

				return false;
			}
		});

		// Runs after the listener is installed; setQuery with false fills and expands the field
		// without submitting it.
		setInitialSearch();
	}

	private void setBackOrMenu(){
		// The same "back" extra makes onClick finish the activity instead of toggling the menu.
		if (getIntent().getBooleanExtra("back", false)){
			ImageView backS = (ImageView) backButton.findViewById(R.id.menu_speaker);
			backS.setImageResource(R.drawable.ic_back);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// && binds tighter than ||, so this reads (non-empty text) or filtered; for example, text
		// null with filtered true still calls searchGeneral.
		if(text != null && !text.isEmpty() || filtered == true){
			searchGeneral();
		}else{
			getData();
		}

	}

	private void setInitialSearch() {
		if((text != null) && (!text.isEmpty())) {
			mSearchView.setQuery(text,false);
			mSearchView.setIconified(false);
		}
	}

	/**
	 * Builds the filter label: with both filters TRUE it gives the notes string, ", ", then the
	 * favourite string; with neither it gives the no-filters string.
	 */
	public void writeFiltersLabel(){
		String writeText = "";
		// Reset first so that clearing both filters leaves filtered false.
		filtered = false;
		if(noteFilter != null && noteFilter == true){
			writeText+=getResources().getString(R.string.filtering_by_notes);
			filtered = true;
		}

		if(favouriteFilter != null && favouriteFilter == true){
			writeText+=(filtered?", ":"")+getResources().getString(R.string.filtering_by_favourite);
			filtered = true;
		}

		if(!filtered){
			writeText = getResources().getString(R.string.nofilters);
		}
		textFiltersActived.setText(writeText);
	}


	private void setActivityView() {
		listSpeakersView = (RecyclerView) findViewById(R.id.all_speaker_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listSpeakersView.setLayoutManager(layoutManager);
		// Bound to the same no_speaker_layout id as noSpeakersLayout, so both event handlers
		// toggle the same view.
		noDataList = (LinearLayout) findViewById(R.id.no_speaker_layout);

	}


	private void setSearchBarViews(){
		View v = findViewById(R.id.search_toolbar_speaker_list);
		//Toolbar views
		mSearchView = (SearchView) v.findViewById(R.id.mSearchView);

		customSearchView();

		this.textFiltersActived = (TextView) v.findViewById(R.id.text_filters_actived);

		this.searchViewTitle = (TextView) v.findViewById(R.id.searchview_title);
		this.searchViewTitle.setText(getString(R.string.speakers));

		//Menu view
		this.backButton = (FrameLayout) this.findViewById(R.id.menu_speaker_container);
		this.backButton.setOnClickListener(this);

	}


	private void customSearchView(){
		// The settings take effect when format() is called.
		SearchViewFormatter searchViewFormatter = new SearchViewFormatter(mSearchView, this);
		searchViewFormatter.setSearchCloseIconResource(R.drawable.ic_search_close);
		searchViewFormatter.setSearchIconResource(R.drawable.ic_search, true, true);
		searchViewFormatter.setSearchTextColorResource(android.R.color.white);
		searchViewFormatter.setSearchHintColorResource(R.color.searchViewHintcolor);
		searchViewFormatter.setSearchBackGroundResource(R.drawable.apptheme_edit_text_holo_light);
		searchViewFormatter.setSearchHintText(getString(R.string.searchview_query_hint));
		searchViewFormatter.format();

		// The title hides while the search field is open and returns on close; onClose returns
		// false so SearchView still collapses normally.
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchViewTitle.setVisibility(View.GONE);
				GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
						getString(R.string.spe_list) + getString(R.string.action_list_search),
						getString(R.string.label_click), AnalitycsApplication.getInstance(SpeakerListActivity.this));
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				searchViewTitle.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}


	/**
	 * Requests the full list; the result comes back as UIThreadSpeakerAllEvent, and exceptions are
	 * only printed.
	 */
	private void getData() {

		try {
			// The factory is a shared instance, so this activity is set as its context before each
			// request.
			GetSpeakersHomeFactory.getInstance().setContext(this);
			GetSpeakersHomeFactory.getInstance().getSpeakersAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends the current text and both filter values as they stand; the result comes back as
	 * UIThreadSpeakerFilteredEvent.
	 */
	public void searchGeneral(){
		try {
			GetSpeakersHomeFactory.getInstance().setContext(this);
			GetSpeakersHomeFactory.getInstance().getSpeakersFiltered(text,noteFilter,favouriteFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_speaker_container:
				if (getIntent().getBooleanExtra("back", false)){
					finish();
				}else{
					toogleMenu();
				}
				break;
			case R.id.search_icon_filter:
				// The dialog is given this activity as its context.
				SpeakerFilterDialog fd = new SpeakerFilterDialog();
				fd.setContext(this);
				fd.show(getFragmentManager(), "Dialog Fragment");
				GoogleAnalitycsHelper.sendScreen(this, getString(R.string.spe_filter), "", getClass());
				GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
						getString(R.string.spe_list) + getString(R.string.action_list_filter),
						getString(R.string.label_click), AnalitycsApplication.getInstance(SpeakerListActivity.this));
				break;
			default:
				break;
		}
		super.onClick(v);
	}


	/**
	 * When the list is empty it hides the list but leaves the no-data layout as it was; otherwise
	 * it hides that layout and attaches the adapter, which receives this activity as its context.
	 */
	public void onEventMainThread(UIThreadSpeakerAllEvent speakerAllEvent){
		speakerListAdapter = new SpeakerFilterAdapter(speakerAllEvent.getSpeakerHome(), this, this);
		if(speakerAllEvent.getSpeakerHome().isEmpty()){
			listSpeakersView.setVisibility(View.GONE);
		}else {
			noDataList.setVisibility(View.GONE);
			listSpeakersView.setVisibility(View.VISIBLE);
			listSpeakersView.setAdapter(speakerListAdapter);
		}
		mProgressBarLayout.setVisibility(View.GONE);
	}

	public Boolean isNoteFilter() {
		return noteFilter;
	}

	public void setNoteFilter(Boolean noteFilter) {
		this.noteFilter = noteFilter;
	}

	public Boolean isFavouriteFilter() {
		return favouriteFilter;
	}

	public void setFavouriteFilter(Boolean favouriteFilter) {
		this.favouriteFilter = favouriteFilter;
	}

	public void onEventMainThread(UIThreadSpeakerFilteredEvent uiThreadSpeakersFilteredEvent ){
		speakersFiltered = uiThreadSpeakersFilteredEvent.getSpeakerHome();
		createAdapter(speakersFiltered);
	}


	/**
	 * The list is kept visible even when empty, with the no-speakers layout shown; this path
	 * passes getBaseContext where the full-list path passes the activity.
	 */
	private void createAdapter(ArrayList<SpeakerHome> items){
		speakerListAdapter = new SpeakerFilterAdapter(items, getBaseContext(), this);
		listSpeakersView.setAdapter(speakerListAdapter);
		listSpeakersView.setVisibility(View.VISIBLE);
		if(items.isEmpty()){
			noSpeakersLayout.setVisibility(View.VISIBLE);
		}
		else{
			noSpeakersLayout.setVisibility(View.GONE);
		}

		mProgressBarLayout.setVisibility(View.GONE);


	}


	/**
	 * After logout the full list is reloaded, whatever search text or filters are set.
	 */
	public void onEventMainThread(UIThreadLogoutFinishedEvent uiThreadLogoutFinishedEvent ){
		getData();
	}




	/**
	 * Screen name reported for analytics; the label is empty.
	 */
	@Override
	protected String getKPIScreenAction() {
		return getString(R.string.spe_list);
	}

	@Override
	protected String getKPIScreenLabel() {
		return "";
	}


}
