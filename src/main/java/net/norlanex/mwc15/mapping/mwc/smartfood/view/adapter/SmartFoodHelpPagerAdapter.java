/*
 * Serves the help pages straight from the list passed in: getCount is its size and getItem returns
 * its element at that position, so the list fixes both how many pages there are and their order.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.SmartFoodHelpFragment;

/**
 * Pages of the SmartFood help, one SmartFoodHelpFragment each, in the order given.
 */
public class SmartFoodHelpPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<SmartFoodHelpFragment> fragments;

    public SmartFoodHelpPagerAdapter(FragmentManager fm, ArrayList<SmartFoodHelpFragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount() - 1, so get stays in range as long as
        // the list is unchanged.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
