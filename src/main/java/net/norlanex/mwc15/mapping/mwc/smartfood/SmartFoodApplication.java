package net.norlanex.mwc15.mapping.mwc.smartfood;

import android.app.Application;

import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;

/**
 * Extension of Application that initializes the DorviTor handler on startup
 *
 */
public class SmartFoodApplication extends Application {

    /**
     * Application.onCreate runs before any activity, service or receiver is created, so DorviTor is
     * ready for them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        DorviTorHandler.initialize(this);
    }
}
