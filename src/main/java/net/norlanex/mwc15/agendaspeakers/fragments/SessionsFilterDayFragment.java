/*
 * Shows the sessions of one day in a RecyclerView, either as one flat list or grouped by track
 * with a programme title above it. The day, a type string, the day index and a grouping flag
 * arrive as fragment arguments. When grouped, createArrayForFilterListWithHeaders flattens every
 * track's sessions into one list, records where each track starts and scrolls to the track whose
 * name matches type. Bus events later swap in filtered or complete data for the same day index and
 * rebuild the list.
 */
package net.norlanex.mwc15.agendaspeakers.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.adapter.SessionFilterDayAdapter;
import net.norlanex.mwc15.agendaspeakers.beans.IndexTrack;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsAllEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsFilteredEvent;
import net.norlanex.mwc15.services.sessions.objects.SessionDay;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.sessions.objects.SessionTrack;
import net.norlanex.mwc15.utils.fragments.BusFragment;

public class SessionsFilterDayFragment extends BusFragment {
	
	private SessionDay sessionDay;
	private String type;
	private int index;
	private static boolean isGrouped=false;
	RecyclerView sessionsList;
	private SessionFilterDayAdapter sessionListAdapter;
	private TextView titleProgramme;
	private View rootView;
	private LinearLayout noDataList;
	private LinearLayout sessionsListContainer;
	private LinearLayoutManager layoutManager;
	private boolean grouped=false;
	
	/**
	 * The day is stored as Serializable, so the Bundle holds its own copy of the data.
	 */
	public static SessionsFilterDayFragment newInstance(SessionDay sessionDay, String type, int index, boolean grouped) {
		SessionsFilterDayFragment fragment = new SessionsFilterDayFragment();
		Bundle args = new Bundle();
		args.putSerializable("sessions", sessionDay);
		args.putString("type", type);
		args.putInt("index", index);
		args.putBoolean("grouped", grouped);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		sessionDay = (SessionDay) getArguments().getSerializable("sessions");
		type = getArguments().getString("type");	
		index = getArguments().getInt("index");
		// For the types All, favourites and notes, grouping follows the argument; any other type
		// is taken as a track name and is always grouped.
		if(type.equalsIgnoreCase("All") || type.equalsIgnoreCase("favourites") || type.equalsIgnoreCase("notes")){
			if(getArguments().getBoolean("grouped")){
				grouped = true;
			}
		}else{
			grouped=true;
		}
		rootView = inflater.inflate(
				R.layout.fragment_agenda_list, container, false);
		sessionsListContainer = (LinearLayout)rootView.findViewById(R.id.sessions_list_fragment_filter_container);
		sessionsList = (RecyclerView) rootView
				.findViewById(R.id.search_sessions_list);

		titleProgramme = (TextView)rootView.findViewById(R.id.title_programe_filter_list);

		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		sessionsList.setLayoutManager(layoutManager);

		noDataList = (LinearLayout)rootView.findViewById(R.id.no_speakers_layout) ;

		createArrayForFilterListWithHeaders(layoutManager);
		return rootView;
	}

	/*Set data on list, grouped by track when needed. */
	private void createArrayForFilterListWithHeaders(LinearLayoutManager layoutManager){

		// Built fresh on every call, so each rebuild replaces the adapter's data rather than
		// appending to it.
		final ArrayList<SessionHome> sessionHomes = new ArrayList<SessionHome>();
		final ArrayList<IndexTrack> indexTracks = new ArrayList<IndexTrack>();

		if(grouped==true){
			titleProgramme.setVisibility(LinearLayout.VISIBLE);

			for (SessionTrack sessionTrack : sessionDay.getSessionsTrack()) {
				// For tracks A with 3 sessions and B with 2, A is recorded at 0 and B at 2 (size 3
				// minus 1); moveScrollToItem adds 1 for every track after the first, which lands B
				// on position 3.
				if(sessionHomes.size()>0){
					indexTracks.add(new IndexTrack(sessionHomes.size()-1,sessionTrack.getTrack()));
				}else{
					indexTracks.add(new IndexTrack(sessionHomes.size(),sessionTrack.getTrack()));
				}
				sessionHomes.addAll(sessionTrack.getSessionHome());
			}
			
			setData(sessionHomes, indexTracks);
		}else{
			// In flat mode indexTracks stays empty, so the adapter receives no track positions.
			for (int i = 0; i < sessionDay.getSessionHome().size() ; i++) {
				sessionHomes.add(sessionDay.getSessionHome().get(i));
			}

			setData(sessionHomes, indexTracks);
		}
	}

	private void setData(ArrayList<SessionHome> sessionHomes,ArrayList<IndexTrack> indexTracks){

		// The adapter is created even for an empty list but is only attached when there are
		// sessions, so an empty day keeps the previous adapter and shows the no-data layout.
		sessionListAdapter= new SessionFilterDayAdapter(sessionHomes, getActivity().getBaseContext(), indexTracks, titleProgramme, sessionsList, noDataList,getActivity());

		if(sessionHomes.isEmpty()){
			sessionsListContainer.setVisibility(LinearLayout.GONE);
			noDataList.setVisibility(LinearLayout.VISIBLE);
		}else{
			noDataList.setVisibility(LinearLayout.GONE);
			sessionsListContainer.setVisibility(LinearLayout.VISIBLE);
			
			// The scroll is requested before the adapter is attached in the same pass.
			if (grouped) {
				moveScrollToItem(layoutManager, indexTracks);
				titleProgramme.setVisibility(LinearLayout.VISIBLE);
				titleProgramme.setText(type);
			} else {
				titleProgramme.setVisibility(LinearLayout.GONE);
			}
			
			sessionsList.setAdapter(sessionListAdapter);
			
		}
	}

	/*Scrolls to the section of the track matching the current type.*/
	private void moveScrollToItem(LinearLayoutManager mLinearLayoutManager, ArrayList<IndexTrack> indexTracks) {
		boolean scrolled=false;
		if(indexTracks!=null){
			for (int i = 0; i < indexTracks.size(); i++) {
				if(scrolled==false){
					if(indexTracks.get(i).getTrack().equalsIgnoreCase(type)){

						if(i==0){
							mLinearLayoutManager.scrollToPosition(indexTracks.get(i).getPosition());
							scrolled=true;
						}else{
							mLinearLayoutManager.scrollToPosition((indexTracks.get(i).getPosition())+1);
							scrolled=true;
						}
					}

				}

			}
		}

	}
	
	/**
	 * Filtered results are always shown ungrouped, using the day at this fragment's own index in
	 * the filtered list.
	 */
	public void onEventMainThread(UIThreadSessionsFilteredEvent uiThreadSessionsFilteredEvent) {
		grouped=false;
		sessionDay = uiThreadSessionsFilteredEvent.getFilteredSessions().get(index);
		createArrayForFilterListWithHeaders(layoutManager);
	}
	
	/**
	 * The complete data set is always shown grouped by track, picking this fragment's day by
	 * index.
	 */
	public void onEventMainThread(UIThreadSessionsAllEvent uiThreadSessionsAllEvent) {
		grouped=true;
		sessionDay = uiThreadSessionsAllEvent.getSessionAll().getSessionsDays().get(index);
		createArrayForFilterListWithHeaders(layoutManager);
	}
	
	
}
