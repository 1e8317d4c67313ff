/*
 * Registers the fragment in onResume and unregisters it in onPause, so events posted while it is
 * paused never reach it. The isRegistered check before register prevents EventBus throwing if the
 * fragment is already subscribed.
 */
package net.norlanex.mwc15.utils.fragments;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * A support fragment subscribed to the EventBus while it is resumed.
 */
public abstract class BusFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }
}
