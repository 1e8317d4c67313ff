/*
 * Shows a paged, searchable and filterable list of visitor profiles, or the user's own contact
 * list, depending on the integer "type" extra that the static intent factories set. In the
 * landing-filter and expand modes, each change of keyword, filter or page builds a JSON query in
 * generateRequestJSON and sends it through the networking REST service. The reply reaches the
 * search-response event handler, which turns each visitor into a contact row, marking contact and
 * notes state from content-provider lookups. updateList then either replaces the adapter or
 * appends to it. One search is in flight at a time, guarded by the searching and mPendingQuery
 * flags, and scroll paging is gated by mScrollBounce; the my-contacts mode skips the REST search
 * and fills the list from the contacts event instead.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.adapters.NetworkingContactAdapter;
import net.norlanex.mwc15.networking.dialogs.NetworkingContactsFilterDialog;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.events.UIThreadGetAllVisitorContactsEvent;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.utils.customviews.SearchViewFormatter;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorListActivity extends NetworkConnectionAwareActivity implements View.OnClickListener {
    /**
     * Values of the "type" extra that onResume switches on; -1 marks an intent without one.
     */
    public static final int INTENT_FOR_LANDING_FILTER = 1001;
    public static final int INTENT_FOR_MY_CONTACTS = 1002;
    public static final int INTENT_FOR_EXPAND = 1003;
    private static final String TAG = "VisitorListActivity";
    /**
     * Paging fires once the last visible row is within this many rows of the end. With 20 rows
     * loaded the last index is 19, so it fires when row 9 or later becomes visible.
     */
    private static final int SCROLL_PAGINATION_TRIGGER = 10;
    /**
     * Page size sent in every request built here.
     */
    private static final int MAX_ITEMS_PER_PAGE = 20;

    private RecyclerView mRecyclerView;
    private NetworkingContactAdapter mAdapter;
    private TextView mSearchViewTitle;
    private SearchView mSearchView;
    private TextView mEnabledFilters;
    /**
     * Lower-cased search text sent as "keyword"; empty until a query is submitted and reset to
     * empty when the search view closes.
     */
    private String mKeyword = "";
    //Screen type, see the static variables to reference.
    private int mType;
    private LinearLayoutManager mLayoutManager;

    /**
     * Selected skills keyed by category title. generateRequestJSON reads the "Role" list and
     * merges three other categories into the interests filter, and the keys also become the
     * active-filter label.
     */
    private Map<String, List<Skill>> filterSelection;
    private NetworkingContactsFilterDialog mFragment;
    private LinearLayout mProgressBarLayout;
    /**
     * Zero-based page index of the next request; reset to 0 on resume, on new searches and on new
     * filters, and advanced by the scroll listener.
     */
    private int mPaginationPos = 0;
    private boolean mPaginationEnabled = false;
    /**
     * Lets the scroll listener request another page. It is cleared when a page is requested and
     * set again by updateList only while fewer rows are loaded than the server's total count.
     */
    private boolean mScrollBounce = true;
    private LinearLayout mNoVisitorLayout;
    /**
     * When true, the next successful response replaces the adapter instead of appending to it. It
     * also decides whether a request made during an ongoing search is queued.
     */
    private boolean mShouldRecreateAdapter;
    /**
     * Sent as the "notes" request field and appended as "Notes" to the active-filter label.
     */
    private boolean mNotesFilter;
    /**
     * True from sending a search until its response event arrives; while set, generateRequestJSON
     * sends nothing and the scroll listener stays idle.
     */
    private boolean searching = false;
    /**
     * Set when a list-restarting request was made during a search; the next response is then
     * discarded and the request is rebuilt from current state.
     */
    private boolean mPendingQuery = false;
    private NetworkingRestService restService;

    private LinearLayout loadingLayout;

    /**
     * Only the first request of the activity's life skips the small loading indicator, since the
     * full-screen progress layout is already visible then.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail_list);
        findViewsById();
        restService = new NetworkingRestService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen requests page 0
        // again in the paging modes.
        if (getIntent().getExtras() != null) {
            mPaginationPos = 0;
            /**GET THE BUNDLE INFO THAT IDENTIFY THE TYPE OF INTENT*/
            mType = getIntent().getIntExtra("type", -1);
            switch (mType) {
                //Completely invalid Intent. We can't do any request!
                //Toast the user and log the action.
                case -1:
                    Toast.makeText(VisitorListActivity.this, "INTENT HAS NO EXTRA TYPE, WON'T DO NOTHING", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Invalid Intent");
                    break;
                //Intent came from...
                case INTENT_FOR_LANDING_FILTER://LANDING FILTER ALL VISITORS

                    handleCallFromLandingFilters();
                    // The scroll listener is installed only for the two REST-backed modes; the
                    // my-contacts mode never pages.
                    preparePagination();
                    break;
                case INTENT_FOR_MY_CONTACTS: //MY CONTACTS LIST

                    hideFilterBar();
                    handleCallForMyContactsCard();
                    break;
                case INTENT_FOR_EXPAND:
                    handleCallForExpandCard();
                    preparePagination();
                    break;
            }
        } else
            Toast.makeText(VisitorListActivity.this, "INTENT HAS NO EXTRAS, WON'T DO ANY QUERY!", Toast.LENGTH_LONG).show();
    }

    private void findViewsById() {
        mNoVisitorLayout = (LinearLayout) findViewById(R.id.no_exhibitors_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBarLayout = (LinearLayout) findViewById(R.id.waiting_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_contacts);
        ImageButton filterButton = (ImageButton) findViewById(R.id.search_icon_filter);
        filterButton.setOnClickListener(this);
        FrameLayout backButton = (FrameLayout) findViewById(R.id.back_container);
        backButton.setOnClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.mSearchView);
        mSearchViewTitle = (TextView) findViewById(R.id.searchview_title);
        customSearchView();
        mEnabledFilters = (TextView) findViewById(R.id.text_filters_actived);
        // Starts with only the full-screen progress layout visible; the response handlers later
        // show either the list or the empty-state layout.
        mNoVisitorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    private void preparePagination() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Worked example: with 40 rows loaded, lastItem is 39 and the threshold 29, so
                // reaching row 29 asks for the next page.
                int lastItem = mAdapter.getItemCount() - 1;
                int scrollThreshold = lastItem - SCROLL_PAGINATION_TRIGGER;
                if (mScrollBounce && !searching && mLayoutManager.findLastVisibleItemPosition() >= scrollThreshold) {
                    //Pagination should trigger here. Trigger the call for more data and handle the response!
                    mPaginationPos++;
                    // mScrollBounce is known to be true here, so flipping it clears it; this
                    // blocks further triggers from the many onScrolled calls until updateList
                    // decides whether more rows exist.
                    mScrollBounce = !mScrollBounce;
                    generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);
                }
            }
        });
    }

    /**
     * Used for the my-contacts mode, which has no search or filtering: hides the filter button,
     * its label, the active-filter text and the search view.
     */
    private void hideFilterBar() {
        View viewButton = findViewById(R.id.search_icon_filter);
        View viewLabel = findViewById(R.id.text_filters_label);
        View viewFilters = findViewById(R.id.text_filters_actived);
        View viewSearch = findViewById(R.id.mSearchView);
        
        viewButton.setVisibility(View.GONE);
        viewLabel.setVisibility(View.GONE);
        viewFilters.setVisibility(View.GONE);
        viewSearch.setVisibility(View.GONE);
    }

    private void handleCallFromLandingFilters() {
        mPaginationEnabled = true;
        mShouldRecreateAdapter = true;
        //If the notes extra is set, the notes option was pressed from the landing page.
        if (getIntent().getBooleanExtra("notes", false)) {
            mNotesFilter = true;
        } else {
            filterSelection = (HashMap<String, List<Skill>>) getIntent().getSerializableExtra("filterKey");
        }
        generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);
    }

    private void handleCallForExpandCard() {
        mSearchViewTitle.setText(getString(R.string.network_title));
        mPaginationEnabled = true;
        mShouldRecreateAdapter = true;
        generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);
    }

    private void handleCallForMyContactsCard() {
        mSearchViewTitle.setText(getString(R.string.network_my_contacts_title));
        try {
            // The factory gets this activity as context before the fetch. No list is built here;
            // the contacts event handler below creates the adapter.
            GetVisitorsHomeFactory.getInstance().setContext(this);
            GetVisitorsHomeFactory.getInstance().getVisitorContacts(true);

        } catch (Exception e) {
            Log.e(TAG, "Error handleCallForMyContactsCard", e);
        }
    }

    /**
     * Handles the my-contacts result. A non-empty list becomes a new adapter and the list is
     * shown; otherwise the empty-state layout appears over an empty adapter while the list stays
     * hidden.
     */
    public void onEventMainThread(UIThreadGetAllVisitorContactsEvent uiThreadGetAllVisitorContactsEvent) {
        List<VisitorContact> contacts = uiThreadGetAllVisitorContactsEvent.getVisitorsContacts();
        mProgressBarLayout.setVisibility(View.GONE);
        if (contacts != null && contacts.size() > 0) {
            mNoVisitorLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter = new NetworkingContactAdapter(VisitorListActivity.this, uiThreadGetAllVisitorContactsEvent.getVisitorsContacts(), mType);
        } else {
            mNoVisitorLayout.setVisibility(View.VISIBLE);
            mAdapter = new NetworkingContactAdapter(VisitorListActivity.this, new ArrayList<VisitorContact>(), mType);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles every REST search reply. It clears the in-flight flag and hides both loading
     * indicators first, so they go away even when the reply is discarded or empty.
     */
    public void onEventMainThread(UIThreadSearchProfileResponseEvent event) {
        loadingLayout.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.GONE);
        searching = false;
        // A newer list-restarting request came in while this one was in flight, so this reply
        // reflects an older keyword or filter set. It is dropped and the request is rebuilt from
        // the current fields.
        if (mPendingQuery) {
            mPendingQuery = false;
            generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);
            return;
        }
        List<Visitor> visitors = event.getResponse().getResponseData().getResult();
        int totalSearchCount = event.getResponse().getResponseData().getCount();
        if (visitors != null) {
            if (visitors.size() > 0) {
                mNoVisitorLayout.setVisibility(View.GONE);
                // Each visitor becomes a row. The contact and notes flags come from two
                // content-provider queries per visitor, run here on the main thread, and the
                // LinkedIn flag is set whenever a LinkedIn id is present.
                List<VisitorContact> contacts = new ArrayList<>(visitors.size());
                for (Visitor visitorDAO : visitors) {
                    VisitorContact visitor = new VisitorContact();
                    visitor.setVisitor(visitorDAO);
                    visitor.setContact(visitorFavs(visitorDAO.getId()));
                    visitor.setHasNotes(visitorNotes(visitorDAO.getId()));
                    visitor.setHasLinkedin(visitorDAO.getIdLinkedIn() != null);
                    contacts.add(visitor);
                }
                updateList(contacts, totalSearchCount);
            } else if (totalSearchCount == 0) {
                mNoVisitorLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void updateList(List<VisitorContact> contacts, int contactCount) {
        mProgressBarLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoVisitorLayout.setVisibility(View.GONE);
        // A fresh search, filter or mode start replaces the adapter, then resets the flag so later
        // pages append.
        if (mShouldRecreateAdapter) {
            mAdapter = new NetworkingContactAdapter(this, contacts, mType);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);
            mShouldRecreateAdapter = false;
        } else {//If not, it will add it to the old items of the list.
            //Saving pos of the recycler view.
            int oldPos = mLayoutManager.findFirstVisibleItemPosition();
            //Add all the items of the list.
            mAdapter.addVisitorContacts(contacts);
            mAdapter.notifyDataSetChanged();
            //Moving to the old position.
            mLayoutManager.scrollToPosition(oldPos);
        }
        // Paging stays on only while the loaded rows are fewer than the server total. For example,
        // 40 rows of a 45 total leaves paging on; once the next page brings the count to 45 it
        // turns off.
        mScrollBounce = mAdapter.getItemCount() < contactCount;
    }

    private void customSearchView() {
        // Styles the search view, then wires it: opening hides the title, while closing and
        // submitting each restart the list from page 0 with a recreated adapter.
        SearchViewFormatter searchViewFormatter = new SearchViewFormatter(mSearchView, this);
        searchViewFormatter.setSearchCloseIconResource(R.drawable.ic_search_close);
        searchViewFormatter.setSearchIconResource(R.drawable.ic_search, true, true);
        searchViewFormatter.setSearchTextColorResource(android.R.color.white);
        searchViewFormatter.setSearchHintColorResource(R.color.searchViewHintcolor);
        searchViewFormatter.setSearchBackGroundResource(R.drawable.apptheme_edit_text_holo_light);
        searchViewFormatter.setSearchHintText(getString(R.string.searchview_query_hint));
        searchViewFormatter.format();
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchViewTitle.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing clears the keyword and reloads the first page without it. Returning
                // false keeps the search view's default close behaviour of clearing and
                // collapsing.
                mSearchViewTitle.setVisibility(View.VISIBLE);
                mKeyword = "";
                mPaginationPos = 0;
                mScrollBounce = true;
                mShouldRecreateAdapter = true;
                generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is lower-cased before it is stored, sent and reported to analytics.
                mKeyword = query.toLowerCase();
                mPaginationPos = 0;
                mScrollBounce = true;
                mShouldRecreateAdapter = true;
                generateRequestJSON(mPaginationPos, MAX_ITEMS_PER_PAGE);

                GoogleAnalitycsHelper.sendEvent(VisitorListActivity.this.getString(R.string.category_general),
                        VisitorListActivity.this.getString(R.string.nwk_list)
                                + VisitorListActivity.this.getString(R.string.action_search),
                        mKeyword,
                        AnalitycsApplication.getInstance(VisitorListActivity.this));


                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing; only submission searches.
                return false;
            }
        });
    }

    /**
     * Builds the launch intent for the my-contacts mode; the type is its only extra.
     */
    public static Intent makeIntentForContacts(Context context) {
        Intent intent = new Intent(context, VisitorListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", INTENT_FOR_MY_CONTACTS);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent makeIntentForExpand(Context context) {
        Intent intent = new Intent(context, VisitorListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", INTENT_FOR_EXPAND);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The map must be a HashMap, since handleCallFromLandingFilters casts the extra back to
     * HashMap.
     */
    public static Intent makeIntentForLandingFilter(Context context, Map<String, List<Skill>> selections) {
        Intent intent = new Intent(context, VisitorListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", INTENT_FOR_LANDING_FILTER);
        bundle.putSerializable("filterKey", (Serializable) selections);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same landing mode, but carries the notes flag instead of a skill map, so requests start with
     * "notes" set to true.
     */
    public static Intent makeIntentForLandingNotesFilter(Context context) {
        Intent intent = new Intent(context, VisitorListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", INTENT_FOR_LANDING_FILTER);
        bundle.putBoolean("notes", true);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Asks the visitor provider whether the visitor is a contact, via a URI ending in the visitor
     * id.
     */
    private boolean visitorFavs(Long visitorId) {
        Cursor cursor = getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorIsContact/" + visitorId), null, null, null, null);
        return extractCursorValue(cursor);
    }

    private boolean visitorNotes(Long visitorId) {
        Cursor cursor = getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorHasNotes/" + visitorId), null, null, null, null);
        return extractCursorValue(cursor);
    }

    /**
     * Reads the first column of the first row as a count: any value above zero gives true, while a
     * null or empty cursor or a read error gives false. A non-null cursor is closed in every case.
     */
    private boolean extractCursorValue(Cursor cursor) {

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) > 0)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon_filter:
                // The dialog is built once and reused. The callback and starting selection are set
                // only on first open, and the filter-open analytics event is sent only then.
                if (mFragment == null) {
                    mFragment = new NetworkingContactsFilterDialog();
                    mFragment.setContext(this);
                    mFragment.setSkillMapAndNotes(filterSelection, mNotesFilter);
                    mFragment.setFilterCallback(new NetworkingContactsFilterDialog.DialogCallback() {
                        @Override
                        public void doFilter(Map<String, List<Skill>> skillSet, boolean hasNotes) {
                            // Applying filters stores the selection, updates the label and
                            // restarts from page 0 with a new adapter.
                            filterSelection = skillSet;
                            mNotesFilter = hasNotes;

                            mEnabledFilters.setText(stringifyActiveFilters(skillSet.keySet(), hasNotes));
                            mShouldRecreateAdapter = true;
                            mPaginationPos = 0;
                            mScrollBounce = true;
                            generateRequestJSON(0, MAX_ITEMS_PER_PAGE);

                            GoogleAnalitycsHelper.sendEvent(VisitorListActivity.this.getString(R.string.category_general),
                                    VisitorListActivity.this.getString(R.string.nwk_list)
                                            + VisitorListActivity.this.getString(R.string.action_list_search) + "_"
                                            + VisitorListActivity.this.stringifyActiveFilters(skillSet.keySet(), hasNotes),
                                    VisitorListActivity.this.getString(R.string.label_click),
                                    AnalitycsApplication.getInstance(VisitorListActivity.this));
                        }
                    });

                    GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_networking),
                            this.getString(R.string.nwk_list) + this.getString(R.string.action_list_filter),
                            this.getString(R.string.label_click),
                            AnalitycsApplication.getInstance(this));
                }
                mFragment.show(getFragmentManager(), "filterOptions");
                break;
            case R.id.back_container:
                finish();
                break;
        }
    }


    /**
     * Joins category titles with ", " and appends "Notes". For example, keys Role and Networking
     * Interests with notes give "Role, Networking Interests, Notes" in the set's iteration order,
     * and no keys with no notes give the none-string resource.
     */
    private String stringifyActiveFilters(Set<String> filterKeys, boolean hasNotes) {
        StringBuilder outputString = new StringBuilder();
        if (filterKeys != null) {
            Iterator<String> filterIterator = filterKeys.iterator();
            while (filterIterator.hasNext()) {
                String filterTitle = filterIterator.next();
                // The separator is added only when another title follows, so there is no trailing
                // comma.
                if (filterIterator.hasNext()) {
                    filterTitle += ", ";
                }

                outputString.append(filterTitle);
            }
        }
        String retString = outputString.toString();
        if (hasNotes) {
            retString += retString.equals("") ? "Notes" : ", Notes";
        }

        if (retString == null || retString.equals("")) {
            retString = getResources().getString(R.string.networking_visitor_filter_none);
        }
        return retString;
    }

    /**
     * Builds the search body from the current keyword, notes flag, user id and skill filters,
     * refreshes the active-filter label, and sends the body only if no search is in flight.
     */
    private void generateRequestJSON(int page, int pageSize) {
        JSONObject requestJSON;

        requestJSON = new JSONObject();
        try {
            requestJSON.put("keyword", mKeyword);
            requestJSON.put("page", page);
            requestJSON.put("pageSize", pageSize);
            requestJSON.put("notes", mNotesFilter);
            requestJSON.put("visitorId", (UserInfo.getInstance(this).getId()));

            if (filterSelection != null) {
                List<Skill> roleSkills = filterSelection.get("Role");
                List<Skill> intereskills = mergeInterestsSkillList();
                // Empty categories are left out of the body rather than sent as empty arrays.
                if (roleSkills != null && roleSkills.size() > 0) {
                    requestJSON.put("filterRole", parseIdsFromSkillList(filterSelection.get("Role")));
                }
                if (intereskills != null && intereskills.size() > 0) {
                    requestJSON.put("filterInterests", parseIdsFromSkillList(intereskills));
                }

                mEnabledFilters.setText(stringifyActiveFilters(filterSelection.keySet(), mNotesFilter));
            }

            // Covers the notes-only case, where filterSelection is null and the label would
            // otherwise not be set.
            if (mNotesFilter) {
                mEnabledFilters.setText(stringifyActiveFilters(filterSelection != null ? filterSelection.keySet() : null, mNotesFilter));
            }
            // While a search is pending, later calls build the JSON but send nothing; a new query is
            // sent once the pending response arrives, and that response is discarded.
            if (!searching) {
                if (!first) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    first = false;
                }
                restService.searchProfiles(requestJSON);
                searching = true;
            } else if (mShouldRecreateAdapter) {
                mPendingQuery = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON error", e);
        }
    }

    /**
     * Collects each skill's id as a Long into a JSON array, in list order.
     */
    private JSONArray parseIdsFromSkillList(List<Skill> skills) {
        List<Long> ids = new ArrayList<Long>();
        for (Skill skill : skills) {
            ids.add(Long.valueOf(skill.getId()));
        }
        return new JSONArray(ids);
    }

    /**
     * Concatenates three category lists in a fixed order into the interests filter, keeping
     * duplicates and skipping missing or empty categories. Call it only when filterSelection is
     * non-null.
     */
    private List<Skill> mergeInterestsSkillList() {
        List<Skill> skills = new ArrayList<Skill>();
        List<Skill> skillsArea = filterSelection.get("Area of Responsibility");
        List<Skill> skillsOrganization = filterSelection.get("Company Main Activity");
        List<Skill> skillsInterests = filterSelection.get("Networking Interests");

        if (skillsArea != null && skillsArea.size() > 0) {
            skills.addAll(skillsArea);
        }

        if (skillsOrganization != null && skillsOrganization.size() > 0) {
            skills.addAll(skillsOrganization);
        }

        if (skillsInterests != null && skillsInterests.size() > 0) {
            skills.addAll(skillsInterests);
        }
        return skills;
    }

    /**
     * Supplies the screen action, and an empty label below, to the base activity.
     */
    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.nwk_list);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }
}
