/*
 * Keeps a screen that hosts support fragments subscribed to the default EventBus only between
 * onResume and onPause. It also reports the screen to analytics on every resume, using the action
 * and label that the subclass supplies.
 */
package net.norlanex.mwc15.utils.activities;

import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;

/**
 * Like BusActivity, for the screens that host support fragments.
 */
public abstract class BusFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when an already registered subscriber registers again, so this check
        // makes repeated resumes harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GoogleAnalitycsHelper.sendScreen(this, getKPIScreenAction(), getKPIScreenLabel(), getClass());
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    protected abstract String getKPIScreenAction();

    protected abstract String getKPIScreenLabel();
}
