/*
 * Static constructors for the ad client's managers; each call builds a new instance from the given
 * context and keeps no reference to it.
 */
package com.rensaria.adserver.beablooads.factory;

import android.content.Context;

import com.rensaria.adserver.beablooads.managers.CacheManager;
import com.rensaria.adserver.beablooads.managers.DataManager;
import com.rensaria.adserver.beablooads.managers.FileManager;
import com.rensaria.adserver.beablooads.managers.WSManager;

/**
 * Gives the managers that the content and tracker managers work with.
 */
public class Factory {

    /**
     * Callers that need one shared manager must keep the returned object themselves.
     */
    public static WSManager getWSManager(Context context) {
        return new WSManager(context);
    }

    public static CacheManager getCacheManager(Context context) {
        return new CacheManager(context);
    }

    public static DataManager getDataManager(Context context) {
        return new DataManager(context);
    }

    public static FileManager getFileManager(Context context) {
        return new FileManager(context);
    }
}
