/*
 * Provides a minimal map bubble that shows only a marker's title, with a close button and a
 * route-to button. getView inflates the layout and caches the title view. onDataChanged relies on
 * that cached view, so getView must run first. It then sets the text from getActualMarkerTitle for
 * the given place id.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;

public class VisioGlobeBubbleAdapter extends AdvancedMapBubbleAdapter {

    TextView title = null;

    public VisioGlobeBubbleAdapter(Context context) {
        super(context);
    }

    public VisioGlobeBubbleAdapter(Context context, VgMyBubbleView myBubbleView) {
        super(context, myBubbleView);

    }

    @Override
    public View getView(Activity activity, String visioGlobePlaceID) {
        // The inflated root is cast to LinearLayout, so the layout's root element must be one.
        // Each call replaces the previous view.
        view = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.advanced_map_visioglobe_bubbleview, null);

        title = (TextView) view.findViewById(R.id.advanced_map_textViewBubble);

        View lImageClose = view.findViewById(R.id.advanced_map_imageViewClose);

        lImageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close hides the bubble once, with no delayed repeat.
                hide();

            }
        });

        View buttonRouteTo = view.findViewById(R.id.advanced_map_buttonRouteTo);
        buttonRouteTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRoute(ROUTE_TO);

            }
        });

        return view;
    }

    @Override
    public View onDataChanged(String visioGlobePlaceID) {
        title.setText(getActualMarkerTitle(visioGlobePlaceID));
        // The title is updated in place, so callers get null.
        return null;
    }

}
