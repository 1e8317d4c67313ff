package net.norlanex.mwc15.mapping.mwc.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A screen fragment that shows distances to the user: while it is resumed, every user position
 * the indoor location sends (broadcast "naoLocationUpdated") calls autoUpdateLocation().
 */
public abstract class LocationAwareFragment extends NewGenericFragment {

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoUpdateLocation();
        }
    };

    /**
     * Called when the user's position has changed, to update the distances shown.
     */
    protected abstract void autoUpdateLocation();

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(locationReceiver, new IntentFilter("naoLocationUpdated"));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(locationReceiver);
        super.onPause();
    }
}
