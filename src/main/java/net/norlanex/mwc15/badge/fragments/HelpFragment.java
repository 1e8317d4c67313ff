/*
 * Shows one help page whose layout is chosen at runtime from the "page" string and the "nfc" flag
 * set in newInstance. onCreateView turns those arguments into a layout name and resolves it to a
 * resource ID before inflating.
 */
package net.norlanex.mwc15.badge.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HelpFragment extends Fragment{

    private View rootView;

    public static HelpFragment newInstance(String page, boolean nfc) {
        HelpFragment entry = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putBoolean("nfc", nfc);
        entry.setArguments(bundle);
        return entry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nowhere to place the page, so no view is built.
        if (container == null) {
            return null;
        }

        String res_identifier = "help_badge_screen_";

        boolean nfc = getArguments().getBoolean("nfc");
        String page = getArguments().getString("page");

        // For example, page "2" with nfc false gives "help_badge_screen_no_nfc_2", and with nfc
        // true it gives "help_badge_screen_2".
        if(!nfc) res_identifier = res_identifier.concat("no_nfc_");
        res_identifier = res_identifier.concat(page);

        // getIdentifier returns 0 when no layout has that name, so every page value passed in must
        // match an existing layout for both NFC variants in use.
        int resID = getResources().getIdentifier(res_identifier, "layout", getActivity().getPackageName());
        rootView = inflater.inflate(resID, container,false);

        return rootView;
    }
}
