package net.norlanex.mwc15.landing.events;

import android.view.View;

import java.io.Serializable;

/**
 * Event for refreshing tiles in landing page
 *
 */
public class UIThreadRefreshTilesEvent implements Serializable {

    private int index; // index to replace in the landing page main Layout
    private View tile; // view of the tile

    /**
     * Accepts any index, including negative ones, and a null tile; nothing is checked here.
     */
    public UIThreadRefreshTilesEvent(int index, View tile) {
        this.index = index;
        this.tile = tile;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Setters allow index and tile to be changed after the event is created.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public View getTile() {
        return tile;
    }

    public void setTile(View tile) {
        this.tile = tile;
    }
}
