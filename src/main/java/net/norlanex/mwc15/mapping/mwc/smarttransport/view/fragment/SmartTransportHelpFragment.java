/*
 * Help page whose layout is picked by name at run time: newInstance stores a page string in the
 * arguments, and onCreateView inflates the layout named "help_smarttransport_screen_" followed by
 * that string.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SmartTransportHelpFragment extends Fragment {

	private View rootView;
	
	public static SmartTransportHelpFragment newInstance(String page) {
		SmartTransportHelpFragment entry = new SmartTransportHelpFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("page", page);
		entry.setArguments(bundle);
		
		return entry;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		// With no container, no view is inflated and null is returned.
		if (container == null) {
			view = null;
			
		} else {
			// get arguments
			String page = getArguments().getString("page");
	
			// build resource id to layout
			String resIdentifier = "help_smarttransport_screen_";
	
			// For example, page "3" looks up help_smarttransport_screen_3; getIdentifier returns 0
			// when no such layout exists, and inflating id 0 throws.
			int resID = getResources().getIdentifier(resIdentifier.concat(page), "layout", getActivity().getPackageName());
			view = inflater.inflate(resID, container, false);
		}
		
		return view;
	}

}
