/*
 * Defines the abstract tile builder: a subclass fills listTiles in buildNewTiles, using the
 * context given at construction, and returns the list from getListTiles.
 */
package net.norlanex.mwc15.landing.builder;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Base builder that creates the landing page tiles.
 */
public abstract class TilesBuilder {
    protected final String TAG = "TILES";
    protected List<View> listTiles;
    protected Context context;

    protected TilesBuilder(Context context) {
        this.context = context;
    }

    public abstract List<View> getListTiles();

    public abstract void buildNewTiles();

}
