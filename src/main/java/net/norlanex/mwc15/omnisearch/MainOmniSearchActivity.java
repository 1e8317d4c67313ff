/*
 * Runs full-text searches while the user types and shows the hits grouped into one section per
 * entity type. onCreate reads a list of OmniSearchRequest from the launching intent; when exactly
 * one is given, searches are limited to that request's type. Queries of at least three characters
 * go to the FTSFactory singleton. Results are drawn in onEventMainThread when a
 * UIThreadOmnisearchAllEvent arrives, and shorter queries clear the results and show the advice
 * panel instead. Row clicks and "more" buttons look up the request for the entity's type and start
 * its detail or list intent.
 */
package net.norlanex.mwc15.omnisearch;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.fts.FTSFactory;
import net.norlanex.mwc15.services.fts.events.UIThreadOmnisearchAllEvent;
import net.norlanex.mwc15.services.fts.objects.ExhibitorFTS;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.norlanex.mwc15.services.fts.objects.PoiFTS;
import net.norlanex.mwc15.services.fts.objects.SessionFTS;
import net.norlanex.mwc15.services.fts.objects.SpeakerFTS;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.SearchViewFormatter;

public class MainOmniSearchActivity extends BusActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
	/**
	 * Rows shown in each non-POI section, and the count a section must exceed before its "more"
	 * button stays visible: 4 exhibitor hits give 3 rows plus the button, 3 hits give 3 rows and
	 * no button. POI sections ignore this cap and list every hit.
	 */
	private static final int MAX_RESULTS_PER_SECTION = 3;
	/**
	 * Intent extra key under which the launching screen passes the ArrayList of OmniSearchRequest.
	 */
	public static final String 	  PARM_REQUESTS	=	"net.norlanex.parm.requests";
	/**
	 * Queries shorter than this clear the results instead of searching: "ab" clears the screen,
	 * "abc" runs a search.
	 */
	private static final int MIN_CHARACTERS_PER_SEARCH = 3;

	// aux
	private ArrayList<OmniSearchRequest> requests;
	/**
	 * Stays ALL unless getParameters finds exactly one request.
	 */
	private FtsEntity.EntityType searchType = FtsEntity.EntityType.ALL;

	// data
    private LayoutInflater inflater;
	private Drawable iconPoi;
	private Drawable iconSpeaker;
	private Drawable iconSession;
	private Drawable iconExhibitor;

	// other
	private Intent intentDetail;
	private LinearLayout sectionsContainer;

	// top bar
    private SearchView searchView;

    private FrameLayout backButton;

	// advice
	private View layoutAdvise;
	private TextView textAdvise;
	private ImageView imageAdvise;
	private LinearLayout searchToolBar;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("OMNISEARCH", "onCreate");
        setContentView(R.layout.activity_omnisearch);

		// Check intent
		Bundle parms = getIntent().getExtras();
		// Must run before the advice switch below and before any search, because both read
		// searchType, which this call sets.
		getParameters(parms);

        searchToolBar = (LinearLayout) findViewById(R.id.search_toolbar_exhibitor_list);
        //retrieve the back button layout
        backButton = (FrameLayout)  searchToolBar.findViewById(R.id.back_container);
        backButton.setOnClickListener(this);
        //search Box
        searchView = (SearchView) searchToolBar.findViewById(R.id.mSearchView);

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        // Needs searchView assigned, since the formatter is built around it.
        customSearchView();


        // Aux
		sectionsContainer   =   (LinearLayout)  findViewById(R.id.omni_search_sections_container);

		// Text advise
		textAdvise   =   (TextView)  findViewById(R.id.omni_search_text_advice);
		switch (searchType) {
			case EXHIBITOR:
				textAdvise.setText(getString(R.string.omnisearch_blank_screen));
				break;
			case SESSION:
				textAdvise.setText(getString(R.string.omnisearch_blank_screen));
				break;
			case SPEAKER:
				textAdvise.setText(getString(R.string.omnisearch_blank_screen));
				break;
			default:
				textAdvise.setText(getString(R.string.omnisearch_blank_screen));
		}

		// Advice views
		layoutAdvise  =  findViewById(R.id.omni_search_layout_advice);
		imageAdvise  =    (ImageView)  findViewById(R.id.omni_search_image_advice);

		// Inflate
        inflater = LayoutInflater.from(this);
		// Loaded once here and shared by every section that setUpSection builds, so sections built
		// later reuse these drawables.
		iconExhibitor = this.getResources().getDrawable(R.drawable.ic_omni_exhibitor);
		iconPoi = this.getResources().getDrawable(R.drawable.ic_omni_poi);
		iconSession = this.getResources().getDrawable(R.drawable.ic_omni_agenda);
		iconSpeaker = this.getResources().getDrawable(R.drawable.ic_omni_speakers);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*****************************************
	 * Aux actions
	 ****************************************/
	private void getParameters(Bundle parms) {
		// With no extras at all, requests stays null and searchType keeps its ALL default.
		if (parms != null) {
			if ( parms.containsKey(PARM_REQUESTS)) requests = parms.getParcelableArrayList(PARM_REQUESTS);

			// One request means that type only; a missing key, an empty list or several requests
			// all fall back to ALL.
			if (requests != null && requests.size() == 1) { // If only one, search only in one
				searchType = requests.get(0).getSearchType();
			} else {
				searchType = FtsEntity.EntityType.ALL;
			}
		}
	}

    private void customSearchView(){
        SearchViewFormatter searchViewFormatter = new SearchViewFormatter(searchView, this);
        searchViewFormatter.setSearchCloseIconResource(R.drawable.ic_search_close);
        searchViewFormatter.setSearchIconResource(R.drawable.ic_search, true, true);
        searchViewFormatter.setSearchTextColorResource(android.R.color.white);
        searchViewFormatter.setSearchHintColorResource(R.color.searchViewHintcolor);
        searchViewFormatter.setSearchBackGroundResource(R.drawable.apptheme_edit_text_holo_light);

        searchViewFormatter.setSearchHintText(getString(R.string.search_hint));
        searchViewFormatter.format();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_container){
            finishOmniSearch();
        }
    }

    private void finishOmniSearch(){
        finish();
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the SearchView to run its default submit handling after this one.
        if (s.length() >= MIN_CHARACTERS_PER_SEARCH) {
            search(s, searchType);
        } else { // Clean old searchs
            removeLists();
            showAdvice(false, null);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Fires on every keystroke, so each character at or past the threshold starts a new
        // search, and deleting back below it wipes the screen.
        if (s.length() >= MIN_CHARACTERS_PER_SEARCH) {
            search(s, searchType);
        } else { // Clean old searchs
            removeLists();
            showAdvice(false, null);
        }
        return false;
    }

    /*****************************************
	 * Show results
	 ****************************************/
	private void removeLists() {
		sectionsContainer.removeAllViews();
	}

	/**
	 * Points the singleton at this activity and calls the search method that matches the type;
	 * nothing is returned here. Any exception is printed and swallowed, so a failed search leaves
	 * the current sections on screen.
	 */
	private void search(String query, FtsEntity.EntityType searchType) {
		Log.v("SEARCH", "Searching :"+query);
		try {
			FTSFactory.getInstance().setContext(this);
			switch (searchType) {
			case ALL:
				FTSFactory.getInstance().searchAll(query);
				break;
			case EXHIBITOR:
				FTSFactory.getInstance().searchExhibitors(query);
				break;
			case POI:
				FTSFactory.getInstance().searchPOIs(query);
				break;
			case SESSION:
				FTSFactory.getInstance().searchSessions(query);
				break;
			case SPEAKER:
				FTSFactory.getInstance().searchSpeakers(query);
				break;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears all sections first, so each event fully replaces the previous results. If any of the
	 * four lists has an item, the advice panel is hidden and sections are added in a fixed order:
	 * exhibitors, sessions, POIs, then speakers. If all four are null or empty, the not-found
	 * advice is shown with the event's pattern.
	 */
	public void onEventMainThread(UIThreadOmnisearchAllEvent event) {

		sectionsContainer.removeAllViews();
		if ( ((event.getExhibitorsFTS() != null) && (event.getExhibitorsFTS().size() > 0)) ||
			 ((event.getSessionsFTS() != null) && (event.getSessionsFTS().size() > 0)) ||
			 ((event.getPoisFTS() != null) && (event.getPoisFTS().size() > 0)) ||
			 ((event.getSpeakersFTS() != null) && (event.getSpeakersFTS().size() > 0)) ) {
		
			layoutAdvise.setVisibility(View.INVISIBLE);
			
			List<ExhibitorFTS> exhibitorsFTS = event.getExhibitorsFTS();
		    List<SessionFTS> sessionsFTS = event.getSessionsFTS();
		    List<PoiFTS> poisFTS = event.getPoisFTS();
		    List<SpeakerFTS> speakersFTS = event.getSpeakersFTS();

		    // Print all
		    if (exhibitorsFTS != null && exhibitorsFTS.size() > 0) setUpSection(exhibitorsFTS, sectionsContainer,event.getPattern());
		    if (sessionsFTS != null && sessionsFTS.size() > 0) setUpSection(sessionsFTS, sectionsContainer, event.getPattern());
		    if (poisFTS != null && poisFTS.size() > 0) setUpSection(poisFTS, sectionsContainer, event.getPattern());
		    if (speakersFTS != null && speakersFTS.size() > 0) setUpSection(speakersFTS, sectionsContainer, event.getPattern());

	    } else {
		    showAdvice(true, event.getPattern());
	    }

	}
	
	/**
	 * Builds one section, taking its type from the first item, so the list is expected to hold a
	 * single type. The "more" button is hidden when there are 3 or fewer items. The row cap is the
	 * item count for POI and 3 otherwise: 7 POIs show 7 rows, 7 sessions show 3. Exhibitor
	 * sections send their analytics event when "more" is clicked, while session, speaker and POI
	 * sections send it each time the section is built.
	 */
	private void setUpSection(List<? extends FtsEntity> items, ViewGroup container, final String pattern) {
		if (items != null && items.size() >= 1) {

			final FtsEntity.EntityType type = items.get(0).getType();

			// Inflate view and get views
            View view = inflater.inflate( R.layout.omni_search_section, null);
			LinearLayout listView = (LinearLayout) view.findViewById(R.id.omni_search_ll_list_entities);

			// The section is added to the container before its icon, text and button are filled
			// in.
			container.addView(view);
			ImageView sectionIcon  =  (ImageView)   view.findViewById(R.id.omni_search_section_icon);
			TextView sectionMoreText  =  (TextView)  view.findViewById(R.id.omni_search_section_more);
			View sectionMoreButton =       view.findViewById(R.id.omni_search_button_section_more);
			
			switch (type) {
				case EXHIBITOR:
					sectionIcon.setImageDrawable(iconExhibitor);
					sectionMoreText.setText(getString(R.string.omni_search_more_exhibitors));
					sectionMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.omni_list) + getString(R.string.exhibitors), getString(R.string.label_click), AnalitycsApplication.getInstance(getBaseContext()));
							// pattern is the query the event reports, so the list screen reopens
							// the same search.
							showListSearch(pattern, FtsEntity.EntityType.EXHIBITOR);
						}
					});
					break;

				case SESSION:
					sectionIcon.setImageDrawable(iconSession);
					GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.omni_list) + getString(R.string.sessions), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
					sectionMoreText.setText(getString(R.string.omni_search_more_sessions));
					sectionMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showListSearch(pattern, FtsEntity.EntityType.SESSION);
						}
					});
					break;

				case SPEAKER:
					sectionIcon.setImageDrawable(iconSpeaker);
					GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.omni_list) + getString(R.string.speakers), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
					sectionMoreText.setText(getString(R.string.omni_search_more_speakers));
					sectionMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showListSearch(pattern, FtsEntity.EntityType.SPEAKER);
						}
					});
					break;

				case POI:
					sectionIcon.setImageDrawable(iconPoi);
					GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), getString(R.string.omni_list) + getString(R.string.pois), getString(R.string.label_click), AnalitycsApplication.getInstance(this));
					sectionMoreText.setText(getString(R.string.omni_search_more_pois));
					sectionMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showListSearch(pattern, FtsEntity.EntityType.POI);
						}
					});
					break;

				default:
					break;
			}

			// Hide more button if less results
			if (items.size() <= MAX_RESULTS_PER_SECTION) sectionMoreButton.setVisibility(View.GONE);
			
			// Print results
			showResults(items, listView, type.equals(FtsEntity.EntityType.POI)?items.size():MAX_RESULTS_PER_SECTION);

		}
	}

	/**
	 * Clears the target, hides it when items is null or empty, and otherwise inflates one row per
	 * item up to maxResults. For example, 5 sessions with maxResults 3 give rows for items 0 to 2.
	 */
	private void showResults(final List<? extends FtsEntity> items, ViewGroup view, int maxResults ) {
		view.removeAllViews();
		if (items == null) {
			view.setVisibility(View.GONE);
		} else if (items.size() <= 0) {
			view.setVisibility(View.GONE);
		} else {

			view.setVisibility(View.VISIBLE);

			for (int i=0; (i<items.size()) && (i<maxResults);i++) {

				// Kept final so each row's click listener captures its own entity.
				final FtsEntity entity = items.get(i);

				// Inflate view and fill label
				View vi = inflater.inflate(R.layout.omni_search_item_row, null, false);

				TextView nameTV = (TextView) vi.findViewById(R.id.omni_search_item_name);
                nameTV.setText(entity.getScreenName());

                // Set click listener per row
				vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event's action is the item-type prefix joined directly to the
                        // entity's screen name.
                        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_omnisearch), getString(R.string.omni_item_type) + entity.getScreenName(), getString(R.string.label_type), AnalitycsApplication.getInstance(getBaseContext()));
                        Log.v("OMNISEACH", "Item clicked:" + entity.getId());
                        showDetailActivity(entity);
                    }
                });

				view.addView(vi);
			}
		}
	}
	
	
	/**
	 * Finds the request for the entity's type; if none matches, the click does nothing. The id is
	 * stored on the request and then put on that request's own detail Intent under its PARM_ID
	 * key. That Intent object is reused on every click, and each putExtra replaces the id left by
	 * the previous click.
	 */
	private void showDetailActivity(FtsEntity entity) {
		if (entity != null) {
			OmniSearchRequest omniSearchRequest = OmniSearchRequest.getRequestByType(requests, entity.getType());
			if (omniSearchRequest != null) {
				// Fill from request and fire intent
				omniSearchRequest.setIdEntity(entity.getId());
				Intent intent = omniSearchRequest.getIntentDetail();
				intent.putExtra(omniSearchRequest.getPARM_ID(), omniSearchRequest.getIdEntity());
				startActivity(intent);
			}
		}
	}

	/**
	 * Sends the query under PARM_QUERY and the type label under PARM_TYPE on the request's list
	 * Intent. The type label defaults to "omnisearch" when the request has none. Nothing happens
	 * if no request matches the type.
	 */
	private void showListSearch(String query, FtsEntity.EntityType type) {
		OmniSearchRequest omniSearchRequest = OmniSearchRequest.getRequestByType(requests, type);
		if (omniSearchRequest != null) {
			// Fill from request and fire intent
			Intent intent = omniSearchRequest.getIntentList();
			intent.putExtra(omniSearchRequest.getPARM_QUERY(), query);
			String typeSearch = omniSearchRequest.getType();
			if (typeSearch == null || typeSearch.isEmpty()) typeSearch = "omnisearch";
			intent.putExtra(omniSearchRequest.getPARM_TYPE(), typeSearch);
			startActivity(intent);
		}
	}

	private void showAdvice(boolean notFound, String pattern) {
		// Change icon and text
		if (notFound) {
			textAdvise.setText(getString(R.string.no_items).replace("@replace", pattern));
			imageAdvise.setImageResource(R.drawable.img_not_found);
		} else {
			switch (searchType) {
				case EXHIBITOR:
					textAdvise.setText(getString(R.string.omnisearch_blank_screen));
					break;
				case SESSION:
					textAdvise.setText(getString(R.string.omnisearch_blank_screen));
					break;
				case SPEAKER:
					textAdvise.setText(getString(R.string.omnisearch_blank_screen));
					break;
				default:
					textAdvise.setText(getString(R.string.omnisearch_blank_screen));
			}
			imageAdvise.setImageResource(R.drawable.img_omnisearch);
		}
		
		// Change visibility
		layoutAdvise.setVisibility(View.VISIBLE);
	}



    @Override
    protected String getKPIScreenAction() {
        return this.getString(R.string.omni_list);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }
}
