package net.norlanex.mwc15.mapping.mwc.smartfood.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.RestaurantType;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.MenuTypePhotoFragment;

/**
 * A Pager Adapter to use with the View Pager.
 * 
 * It is implemented to provide a infinite scrolling
 *
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    
	// The list containing the {@link RestaurantType}s
    private List<RestaurantType> typesRestaurant;

    // The number of repetitions of the loop to implement the "infinite" loop
    private int repeats = 2;
    
    /**
     * Constructor
     * 
     * @param fm The {@link FragmentManager}
     * @param types The list containing the {@link RestaurantType}s
     */
    public ViewPagerAdapter (final FragmentManager fm, final List<RestaurantType> types) {
        super(fm);
        // The list is kept by reference, and a null list yields a count of 0.
        this.typesRestaurant = types;
    }
    
    /**
     * Getter for repeats if needed
     * @return
     */
    public int getRepeats() {
        return repeats;
    }

    /**
     * Setter for repeats.
     * It can be modified to change the count of repeats to implement the "infinite" looping.
     * 
     * By default the value is 2
     * @param repeats
     */
    public void setRepeats(final int repeats) {
        // Both getCount and getItem read repeats when they run, so the two always agree on the
        // current value.
        this.repeats = repeats;
    }

    @Override
    public Fragment getItem(final int position) {
        int index;
        // Java's % keeps the sign of the dividend, so the size is added before the second % to
        // bring a negative offset into 0..size-1. With 3 types and repeats 2, the seven pages map
        // to indices 1,2,0,1,2,0,1.
        if (position < repeats) {
            // Back borders, wrapped around the end of the list
            index = ((position - repeats) % typesRestaurant.size() + typesRestaurant.size())
                    % typesRestaurant.size();
        } else if (position >= typesRestaurant.size() + repeats) {
            // Ahead borders
            index = (position - repeats) % typesRestaurant.size();
        } else {
            // Middle
            index = position - repeats;
        }
        final MenuTypePhotoFragment fragment = new MenuTypePhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("typeRestaurant", typesRestaurant.get(index));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        if (typesRestaurant == null || typesRestaurant.size() == 0) {
            return 0;
        } else {
            // the repetitions are mandatory to implement the "infinite" scrolling

            return typesRestaurant.size() + repeats * 2;
        }
    }

    /**
     * Setter for the List of {@link RestaurantType}s
     * @param typeRestaurant
     */
    public void setTypeRestaurantList(final List<RestaurantType> typeRestaurant) {
        this.typesRestaurant = typeRestaurant;
    }
}
