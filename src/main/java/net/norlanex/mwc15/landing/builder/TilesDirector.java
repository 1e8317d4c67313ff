/*
 * Forwards build and fetch calls to the builder it was last given. setTilesBuilder must be called
 * first, because builder starts out null.
 */
package net.norlanex.mwc15.landing.builder;

import android.view.View;

import java.util.List;

/**
 * Uses the configured TilesBuilder to build the tiles.
 */
public class TilesDirector {
    private TilesBuilder builder;

    public void setTilesBuilder(TilesBuilder builder) {
        this.builder = builder;
    }

    public List<View> getListTiles() {
        return builder.getListTiles();
    }

    public void buildTiles() {
        builder.buildNewTiles();
    }

}
