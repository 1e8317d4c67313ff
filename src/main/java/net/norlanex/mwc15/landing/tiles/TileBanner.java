/*
 * Inflates the banner layout and returns its root as the tile view. It adds no listener and no
 * data, so the banner shows only what the layout itself defines.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Define el cuadro del Home Landing de ciertas imagenes (de UI)
 *
 */
public class TileBanner extends Tile {

    private String linkUrl, imageUri;

    private final UiUtils uiUtils;

    public TileBanner(Context context) {
        super(context);
        uiUtils = new UiUtils(context);
    }

    @Override
    public View getTileView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call, with no parent attached.
        View view = layoutInflater.inflate(R.layout.card_type_landing_banner, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.landing_banner_container);
        return view;
    }

}
