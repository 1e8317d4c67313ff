/*
 * Wraps a list of built tile views. The list reference is stored as given and is returned
 * unchanged by getListTiles.
 */
package net.norlanex.mwc15.landing.events;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class UIThreadLandingTilesBuiltEvent implements Serializable {
    private static final long serialVersionUID = -9033745350824363920L;

    private List<View> listTiles;

    public UIThreadLandingTilesBuiltEvent(List<View> builtTiles) {
        this.listTiles = builtTiles;
    }

    public List<View> getListTiles() {
        return listTiles;
    }
}
