/*
 * Holds a PoiOpenHelper built from the given context; it runs no queries itself.
 */
package net.norlanex.mwc15.servicesimplementations.poi.provider;

import android.content.Context;

public class PoiDatabase {

    private final PoiOpenHelper poiOpenHelper;


    public PoiDatabase(Context context) {
        poiOpenHelper = new PoiOpenHelper(context);

    }
}
