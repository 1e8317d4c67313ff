package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;

/**
 * Bubble with a title, an optional snippet, a close button and a route-to button.
 */
public class CustomBubbleAdapter extends AdvancedMapBubbleAdapter {

    TextView title = null;
    TextView snippet = null;

        public CustomBubbleAdapter(Context context) {
            super(context);
        }
        
        public CustomBubbleAdapter(Context context, VgMyBubbleView myBubbleView) {
            super(context, myBubbleView);
        }

        @Override
        public View getView(final Activity rootActivity, String visioGlobePlaceID) {

            //Inflate the bubble layout
            view = rootActivity.getLayoutInflater().inflate(R.layout.advanced_map_custom_bubble, null);

            // getView must run before onDataChanged, which writes into these fields.
            title = ((TextView)view.findViewById(R.id.advanced_map_title));
            snippet = ((TextView)view.findViewById(R.id.advanced_map_snippet));

            //Button to close the bubble view
            View closeButton = view.findViewById(R.id.advanced_map_closeButton);        
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide bubble
                	hide();
                }
            });        

            //Button to set the place to selected place (selected and goal points in route)
            View buttonRouteTo = view.findViewById(R.id.advanced_map_routeButton);        
            buttonRouteTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// This bubble only routes to the place, never from it.
                	startRoute(ROUTE_TO);
                }
            });

            return view;
        }

        @Override
        public View onDataChanged(final String visioGlobePlaceID) {
            // Set the title of the pin associated to the graphicalObject
            title.setText(getActualMarkerTitle(visioGlobePlaceID));
            
            // Set the snippet of the pin associated to the graphicalObject
            String snippetText = getActualMarkerSnippet(visioGlobePlaceID);
            // A null snippet removes the row, so no empty line takes space.
            if (snippetText==null) {
            	snippet.setVisibility(View.GONE);
            } else {
            	snippet.setVisibility(View.VISIBLE);
            	snippet.setText(snippetText);
            }
            // Returns null; the view from getView is updated in place.
            return null;
        	
        }

}
