/*
 * Feeds the help pager from the list passed in, so that list decides how many pages there are and
 * their order. getItem returns the element at the pager's position and getCount returns the list's
 * size.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment.SmartTransportHelpFragment;

/**
 * Pages of the SmartTransport help, one SmartTransportHelpFragment each, in the order given.
 */
public class SmartTransportHelpPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<SmartTransportHelpFragment> fragments;

    public SmartTransportHelpPagerAdapter(FragmentManager fm, ArrayList<SmartTransportHelpFragment> fragments, Context context) {
        super(fm);
        // The list is kept by reference, not copied, so later changes the caller makes to it are
        // what the pager sees.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
