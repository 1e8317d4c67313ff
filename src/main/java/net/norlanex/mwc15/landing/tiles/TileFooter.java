/*
 * Inflates the footer layout and makes its image clickable. A tap on that image posts a footer
 * button event on the default EventBus, and nothing else happens here.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingFooterButton;

/**
 * Define el cuadro del Home Landing Footer
 *
 */
public class TileFooter extends Tile implements View.OnClickListener {

    public TileFooter(Context context) {
        super(context);
    }

    @Override
    public View getTileView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent on every call, so each call returns a new footer view.
        View view = layoutInflater.inflate(R.layout.card_type_landing_footer, null);
        ImageView imageFooter = (ImageView) view.findViewById(R.id.landing_image_footer);
        imageFooter.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The image is the only view given this listener.
        if (v.getId() == R.id.landing_image_footer) {
            EventBus.getDefault().post(new UIThreadOnClickEventLandingFooterButton(""));
        }
    }
}
