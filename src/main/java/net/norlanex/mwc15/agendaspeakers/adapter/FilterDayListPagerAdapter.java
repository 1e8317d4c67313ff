/*
 * Serves a fixed list of prebuilt SessionsFilterDayFragment pages to a pager. The page count comes
 * from the titles list, so titles and fragments must have the same length and order, and each
 * title is shown upper-cased.
 */
package net.norlanex.mwc15.agendaspeakers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.norlanex.mwc15.agendaspeakers.fragments.SessionsFilterDayFragment;

public class FilterDayListPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page titles, indexed like fragments.
     */
    private final ArrayList<String> CONTENT;

    private  ArrayList<SessionsFilterDayFragment> fragments;
    private Context context;

    public FilterDayListPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<SessionsFilterDayFragment> fragments, Context context) {
        super(fm);
        this.CONTENT = titles;
        this.context = context;
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return  fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return CONTENT.get(position).toUpperCase();
    }

    /**
     * Returns 0 for every index.
     */
    public int getIconResId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return CONTENT.size();
    }

}
