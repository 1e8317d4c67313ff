package net.norlanex.mwc15.utils.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;

/**
 * Base of the app's screens: subscribed to the EventBus while in the foreground, and the screen
 * reported to analytics with the subclass's KPI action and label on every resume.
 */
public abstract class BusActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed from the start too: a screen may ask a service in onCreate (NotesActivity),
        // and the services post their answer at once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GoogleAnalitycsHelper.sendScreen(this, getKPIScreenAction(), getKPIScreenLabel(), getClass());
    }

    @Override
    protected void onPause() {
        // A subclass may already have unregistered itself.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    protected abstract String getKPIScreenAction();

    protected abstract String getKPIScreenLabel();
}
