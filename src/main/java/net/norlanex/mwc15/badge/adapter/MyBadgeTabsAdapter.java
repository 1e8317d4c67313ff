/*
 * Supplies the three pages of a tab pager. Position 0 gives a MyBadgeFragment, 1 a
 * FinalconfFragment, and 2 a MyRegFragment built with four null arguments and false. Any other
 * position falls back to MyBadgeFragment, so an unexpected index still yields a page instead of
 * null.
 */
package net.norlanex.mwc15.badge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.norlanex.mwc15.badge.fragments.FinalconfFragment;
import net.norlanex.mwc15.badge.fragments.MyBadgeFragment;
import net.norlanex.mwc15.loginregistration.fragments.MyRegFragment;
import net.norlanex.mwc15.utils.fragments.BusFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class MyBadgeTabsAdapter extends FragmentPagerAdapter {
    private UserInfo userInfo;

    /**
     * Callback contract for an object that can receive a page title as a plain string.
     */
    public interface TitleChangable {
        void setTitle(String title);
    }

    public MyBadgeTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        BusFragment fragment;

        // Positions map to tabs left to right, so reordering the cases reorders the visible tabs.
        switch (pos){
            //  Left tab
            case 0:
                fragment = MyBadgeFragment.newInstance();
                break;
            //  Middle tab
            case 1:
                fragment = FinalconfFragment.newInstance();
                break;
            //  Right tab
            case 2:
                fragment = MyRegFragment.newInstance(null,null,null,null,false);
                break;
            //  Default it's the badge
            default:
                fragment = MyBadgeFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem; raising it without adding a case makes the
        // extra tabs repeat the badge page.
        return 3;
    }
}
