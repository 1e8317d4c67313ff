/*
 * Pager adapter over a caller-built list of help fragments: position n shows the nth fragment, and
 * the page count is the list size.
 */
package net.norlanex.mwc15.badge.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.norlanex.mwc15.badge.fragments.HelpFragment;

/**
 * Pages of the badge help, one HelpFragment each, in the order given.
 */
public class HelpPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<HelpFragment> fragments;

    public HelpPagerAdapter(FragmentManager fm, ArrayList<HelpFragment> fragments, Context context) {
        super(fm);
        // The list is kept by reference, so the caller's later changes to it change the pages and
        // count.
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
