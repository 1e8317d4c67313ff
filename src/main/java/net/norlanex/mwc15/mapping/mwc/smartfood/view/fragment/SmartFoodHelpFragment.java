/*
 * Supplies help pages whose layout is chosen at runtime by name: newInstance stores a page key in
 * the arguments, and onCreateView inflates the layout named "help_smartfood_screen_" followed by
 * that key.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SmartFoodHelpFragment extends Fragment {
	
	private View rootView;
	
    /**
     * Returns a new instance of this fragment for the how to use pages
     */
    public static SmartFoodHelpFragment newInstance(String page) {
    	SmartFoodHelpFragment entry = new SmartFoodHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        entry.setArguments(bundle);
        return entry;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Without a parent container there is nothing to attach to, so no view is created.
       if (container == null) {
          return null;
       }
       
       String page = getArguments().getString("page");
       String res_identifier = "help_smartfood_screen_";
       // Example: page "2" looks up layout help_smartfood_screen_2 in the app's own package.
       int resID = getResources().getIdentifier(res_identifier.concat(page), "layout", getActivity().getPackageName());
       
       return inflater.inflate(resID, container, false);
    }

}
