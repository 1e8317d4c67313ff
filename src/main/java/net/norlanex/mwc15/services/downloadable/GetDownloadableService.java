package net.norlanex.mwc15.services.downloadable;

import android.content.Context;

import net.norlanex.mwc15.services.downloadable.exceptions.UnInitializedException;

public interface GetDownloadableService {
    // Implementations that don't need a context may leave this method empty
    void setContext(Context context);

    /**
     * The id is a primitive long, so null cannot be passed. Nothing is returned directly.
     */
    void getDownloadable(long downloadableId) throws UnInitializedException;
}
