/*
 * Shows the conference agenda as a pager of day pages, with a search toolbar and a filter button.
 * The launching intent's type, query and day extras set the filter flags, the search text and the
 * preferred page. Each onResume and each submitted search asks the shared GetSessionsFactory
 * instance, after giving it this activity as context, for filtered sessions. Results come back
 * through the two onEventMainThread handlers, which build the day fragments and adapter only while
 * fragments is null and afterwards just swap the progress bar for the pager. The public flag
 * getters and setters let other code change the filters before the next request.
 */
package net.norlanex.mwc15.agendaspeakers.activities.session;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.adapter.FilterDayListPagerAdapter;
import net.norlanex.mwc15.agendaspeakers.fragments.SessionFilterDialog;
import net.norlanex.mwc15.agendaspeakers.fragments.SessionsFilterDayFragment;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsAllEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsFilteredEvent;
import net.norlanex.mwc15.services.sessions.objects.SessionDay;
import net.norlanex.mwc15.utils.activities.BusFragmentActivity;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.customviews.SearchViewFormatter;
import net.norlanex.mwc15.utils.customviews.TypeFaceProvider;

/**
 * Displays the different agenda days
 *
 */

public class SessionsListActivity extends BusFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private FrameLayout backButton;
    private TitlePageIndicator titleIndicator;
    private LinearLayout searchToolBar;
    private SearchView mSearchView;
    private TextView textFiltersActived;
    private FilterDayListPagerAdapter dayPagerAdapter;
    private TextView searchViewTitle;
    /**
     * Null until setFragments runs; both event handlers build pages only while it is null, so a
     * later result never replaces pages already built.
     */
    private ArrayList<SessionsFilterDayFragment> fragments;
    private boolean noteFilter = false;
    private boolean favouriteFilter = false;
    private boolean groupByProgram = false;
    /**
     * Search text sent with every request; null when the intent had no query extra and nothing has
     * been submitted yet.
     */
    private String text = null;
    private CustomImageButton filterButton;
    private LinearLayout noSessionsLayout;
    private ArrayList<SessionDay> sessionsFiltered;
    /**
     * Handed to each day fragment; it comes from the intent, defaults to "all", and setFragments
     * replaces it with "All" when no flag is on.
     */
    private String type;
    /**
     * Date from the intent that picks the first page shown, compared with each SessionDay's
     * getDate().
     */
    private String day;
    /**
     * Page index saved when the filter dialog opens; -1 means nothing is saved, so setFragments
     * falls back to the page for day.
     */
    private int currentFragment = -1;

    public void searchGeneral() {
        // The pager stays hidden and the progress bar visible until a result event arrives. On a
        // failure the pager is shown again and the progress bar hidden.
        viewPager.setVisibility(View.INVISIBLE);
        ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.VISIBLE);
        try {
            GetSessionsFactory.getInstance().setContext(this);
            GetSessionsFactory.getInstance().getSessionsFiltered(text, noteFilter, favouriteFilter, groupByProgram);
        } catch (Exception e) {
            e.printStackTrace();
            viewPager.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agendalist);
        noSessionsLayout = (LinearLayout) findViewById(R.id.no_session_layout);
        // getStringExtra returns null when the extra is missing, which the default below covers.
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "all";
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("query")) {
            text = getIntent().getExtras().getString("query");
        }
        // Any type other than the three listed turns on grouping by program. For example, type
        // "notes" gives noteFilter true, favouriteFilter false and groupByProgram false, and a
        // missing type ("all") leaves all three false.
        groupByProgram = !(type.equals("all")||type.equals("notes")||type.equals("favourites"));
        noteFilter = type.equals("notes");
        favouriteFilter = type.equals("favourites");
        if (getIntent().getExtras() != null) {
            day = getIntent().getExtras().getString("day");
        }
        findViews();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored in the field, so the onResume request also uses this lowercased text;
                // text from the intent extra is not lowercased.
                text = query.toLowerCase();
                searchGeneral();
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), (getString(R.string.age_list) + getString(R.string.action_search)), text, AnalitycsApplication.getInstance(SessionsListActivity.this));
                // Returning false lets the SearchView carry out its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Runs after findViews because it needs mSearchView to exist.
        setInitialSearch();
    }


    private void setInitialSearch() {
        if (text != null && !text.isEmpty()) {
            // Passing false fills the box without submitting, and setIconified(false) opens it;
            // the data request for this text comes from onResume.
            mSearchView.setQuery(text, false);
            mSearchView.setIconified(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate requests no data, so this first onResume sends the first request. Later
        // resumes, for example after the filter dialog changes the flags, send another one.
        getDataFromFragments();
        writeFiltersLabel();
    }

    private void getDataFromFragments() {
        // Unlike searchGeneral, this does not hide the pager first; on a failure it uses the same
        // recovery.
        try {
            GetSessionsFactory.getInstance().setContext(SessionsListActivity.this);
            GetSessionsFactory.getInstance().getSessionsFiltered(text, noteFilter, favouriteFilter, groupByProgram);
        } catch (Exception e) {
            e.printStackTrace();
            viewPager.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        }
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.speakers_day_pager);
        titleIndicator = (TitlePageIndicator) findViewById(R.id.speakers_title_indicator);
        titleIndicator.setTypeface(TypeFaceProvider.getTypeFace(this, "open_sans_bold.ttf"));

        View searchToolbarView = findViewById(R.id.search_toolbar_session_list);
        mSearchView = (SearchView) searchToolbarView.findViewById(R.id.mSearchView);
        // Must run after mSearchView is found. The listeners it installs use searchViewTitle only
        // when clicked, which is after findViews has set it.
        customSearchView();

        textFiltersActived = (TextView) searchToolbarView.findViewById(R.id.text_filters_actived);
        searchViewTitle = (TextView) searchToolbarView.findViewById(R.id.searchview_title);
        searchViewTitle.setText(getString(R.string.agenda));
        backButton = (FrameLayout) searchToolbarView.findViewById(R.id.back_container);
        backButton.setOnClickListener(this);
        filterButton = (CustomImageButton) searchToolbarView.findViewById(R.id.search_icon_filter);
        filterButton.setOnClickListener(this);

    }

    private void customSearchView() {
        SearchViewFormatter formatter = new SearchViewFormatter(mSearchView, this);
        formatter.setSearchCloseIconResource(R.drawable.ic_search_close);
        formatter.setSearchIconResource(R.drawable.ic_search, true, true);
        formatter.setSearchTextColorResource(android.R.color.white);
        formatter.setSearchHintColorResource(R.color.searchViewHintcolor);
        formatter.setSearchBackGroundResource(R.drawable.apptheme_edit_text_holo_light);
        formatter.setSearchHintText(getString(R.string.searchview_query_hint));
        formatter.format();
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is hidden while the search box is open and shown again by the close
                // listener below.
                searchViewTitle.setVisibility(View.GONE);
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), (getString(R.string.age_list) + getString(R.string.action_list_search)), getString(R.string.label_click), AnalitycsApplication.getInstance(SessionsListActivity.this));
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchViewTitle.setVisibility(View.VISIBLE);
                // Returning false keeps the SearchView's default close behaviour of clearing and
                // collapsing the field.
                return false;
            }
        });

    }

    private void setFragments(ArrayList<SessionDay> sessionAll) {
        fragments = new ArrayList<SessionsFilterDayFragment>();
        ArrayList<String> titles = new ArrayList<String>();
        int selectedIndex = 0;
        // With no flag on, the fragments get "All" as their type, whatever the intent sent.
        if (!groupByProgram && !noteFilter && !favouriteFilter) {
            type = "All";
        }
        for (int i = 0; i < sessionAll.size(); i++) {
            fragments.add(SessionsFilterDayFragment.newInstance(sessionAll.get(i), type, i, groupByProgram));
            titles.add(sessionAll.get(i).getDay());
            String date = sessionAll.get(i).getDate();
            if(date != null){
                // Days with a null date are skipped. If several dates equal day, the last match is
                // selected; with no match, page 0 is selected.
                if(sessionAll.get(i).getDate().equals(day) ){
                    selectedIndex = i;
                }
            }

        }
        FilterDayListPagerAdapter dayPagerAdapter = new FilterDayListPagerAdapter(getSupportFragmentManager(), titles, fragments, this);
        viewPager.setAdapter(dayPagerAdapter);
        viewPager.setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        // A page saved when the filter dialog opened takes priority over the page chosen from the
        // day extra.
        viewPager.setCurrentItem(currentFragment != -1 ? currentFragment : selectedIndex);
        // Keeps every day page alive, so swiping never destroys a page. For an empty list the
        // limit is 0, which ViewPager replaces with its default of 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        titleIndicator.setViewPager(viewPager);
    }

    /**
     * Receives the full session list; the pages are built from every SessionDay it holds, without
     * the empty-list check that createAdapter applies.
     */
    public void onEventMainThread(UIThreadSessionsAllEvent sessionsAllEvent) {
        // As for filtered results, pages are built once: rebuilt pages would reattach the old day
        // fragments, which then miss this event. The built pages take it themselves.
        if (fragments == null) {
            setFragments(sessionsAllEvent.getSessionAll().getSessionsDays());
        } else {
            viewPager.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(filterButton)) {
            SessionFilterDialog fd = new SessionFilterDialog();
            fd.setContext(this);
            // setContext gives the dialog this activity, which exposes the flag getters and
            // setters.
            fd.show(getFragmentManager(), "Dialog Fragment");
            GoogleAnalitycsHelper.sendScreen(this, getString(R.string.age_filter), "", getClass());
            GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general), (getString(R.string.age_list) + getString(R.string.action_list_filter)), getString(R.string.label_click), AnalitycsApplication.getInstance(SessionsListActivity.this));
            // Recorded after the dialog is shown, so a later setFragments returns to the page the
            // user was viewing.
            currentFragment = viewPager.getCurrentItem();
        }
    }

    public boolean isNoteFilter() {
        return noteFilter;
    }

    public void setNoteFilter(boolean noteFilter) {
        this.noteFilter = noteFilter;
    }

    public boolean isFavouriteFilter() {
        return favouriteFilter;
    }

    public void setFavouriteFilter(boolean favouriteFilter) {
        this.favouriteFilter = favouriteFilter;
    }

    public boolean isGroupByProgram() {
        return groupByProgram;
    }

    public void setGroupByProgram(boolean groupByProgram) {
        this.groupByProgram = groupByProgram;
    }

    public void writeFiltersLabel() {
        boolean filtered = false;
        // Local label text that hides the search text field of the same name.
        String text = "";
        if (noteFilter) {
            text += getResources().getString(R.string.filtering_by_notes);
            filtered = true;
        }
        if (favouriteFilter) {
            // The comma is added only when the notes label came first. With both flags on, the
            // result is the notes string, ", ", then the favourites string.
            text += (filtered ? ", " : "") + getResources().getString(R.string.filtering_by_favourite);
            filtered = true;
        }
        // Grouping adds no words but counts as a filter, so with only this flag set the label is
        // left empty instead of showing the no-filters text.
        if (groupByProgram) {
            filtered = true;
        }
        // Reached only when all three flags are off.
        if (!filtered) {
            text = getResources().getString(R.string.nofilters);
        }
        textFiltersActived.setText(text);
    }

    public void onEventMainThread(UIThreadSessionsFilteredEvent uiThreadSessionsFilteredEvent) {
        if (fragments == null) {
            // Kept in a field; once fragments exist, later filtered results are not used to
            // rebuild the pages.
            sessionsFiltered = uiThreadSessionsFilteredEvent.getFilteredSessions();

            createAdapter(sessionsFiltered);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        }

    }

    private void createAdapter(ArrayList<SessionDay> items) {
        // For an empty result the pager is left as it is; the progress bar is hidden and the
        // no-sessions view is shown.
        if (items.isEmpty()) {
            noSessionsLayout.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);
        } else {
            noSessionsLayout.setVisibility(View.GONE);
            setFragments(items);
        }
    }
    @Override
    protected String getKPIScreenAction() {
        // Screen action is the agenda-list string; the label override below returns null.
        return getString(R.string.age_list);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }
}
