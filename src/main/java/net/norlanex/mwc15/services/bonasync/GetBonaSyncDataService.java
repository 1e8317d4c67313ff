package net.norlanex.mwc15.services.bonasync;

import android.content.Context;

import net.norlanex.mwc15.services.bonasync.exceptions.UnInitializedException;

public interface GetBonaSyncDataService {
    // Implementations that don't need a context may leave this method empty
    void setContext(Context context);

    /**
     * Returns nothing, so no result comes back from this call itself.
     */
    void getEntityTimestamp() throws UnInitializedException;
}
