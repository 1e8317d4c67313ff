/*
 * Shows a banner image that the caller picks as a drawable resource. A tap on its container posts
 * the caller's LandingHeaderAction on the default EventBus. The image and action are fixed at
 * construction, and each getTileView call inflates a new view with them.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.beans.actions.LandingHeaderAction;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingActionRequested;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Define el cuadro del Home Landing de ciertas imagenes (de UI)
 *
 */
public class TileGenericBanner extends Tile implements View.OnClickListener {

    private String linkUrl;
    /**
     * The resource id is passed straight to setImageResource, so it must name a drawable.
     */
    private int imageResource;

    private final LandingHeaderAction action;

    private final UiUtils uiUtils;

    public TileGenericBanner(Context context, int imageResource, LandingHeaderAction action) {
        super(context);
        uiUtils = new UiUtils(context);
        this.imageResource = imageResource;
        this.action = action;
    }

    @Override
    public View getTileView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.card_type_landing_generic_banner, null);
        View container = view.findViewById(R.id.landing_generic_banner_container);
        ImageView bannerImage = (ImageView) view.findViewById(R.id.landing_banner_image);
        bannerImage.setImageResource(imageResource);
        // The listener sits on the container rather than the image, so a tap anywhere in the
        // container counts.
        container.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A null action leaves the banner clickable but posts nothing.
        if (v.getId() == R.id.landing_generic_banner_container && action != null) {
            EventBus.getDefault().post(new UIThreadOnClickEventLandingActionRequested(action));
        }
    }
}
