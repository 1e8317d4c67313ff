/*
 * Adds analytics tracking on top of the base map fragment: each overridden action first runs the
 * superclass version and then sends one event under the "F5. Mapping" category, labelled with the
 * layer or destination title. Both startRoute overloads end in sendAnalyticsStartRoute, so every
 * route start is reported under the same action name.
 */
package net.norlanex.mwc15.mapping.mwc.mapping.view.fragment;

import android.location.Location;

import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.IMapLayerDataProvider;

public class AllPoisMapFragment extends AdvancedMapFragment {

    @Override
    protected void onClickDrawerDataProvider(final IMapLayerDataProvider dataProvider) {
        super.onClickDrawerDataProvider(dataProvider);
        // Visibility is read after the superclass call, so the event reports the layer's state as
        // that call left it.
        if (dataProvider.getVisibility()) {
            // The layer is now visible: track it as activated
            GoogleAnalitycsHelper
                    .sendEvent("F5. Mapping", "Mapping - Layer activated", dataProvider.getTitle(),
                            AnalitycsApplication.getInstance(getActivity()));
        } else {
            // The layer is now hidden: track it as deactivated
            GoogleAnalitycsHelper
                    .sendEvent("F5. Mapping", "Mapping - Layer deactivated", dataProvider.getTitle(),
                            AnalitycsApplication.getInstance(getActivity()));
        }
    }

    @Override
    public void startRoute(final Location location, final String destinationTitle) {
        super.startRoute(location, destinationTitle);

        // Sent only after super.startRoute returns, so an exception thrown there means no route
        // event is recorded.
        sendAnalyticsStartRoute(destinationTitle);
    }

    @Override
    public void startRoute(final String destination, final String destinationTitle) {
        super.startRoute(destination, destinationTitle);

        sendAnalyticsStartRoute(destinationTitle);
    }

    @Override
    public void sendAnalyticsStartRoute(final String destinationTitle) {
        GoogleAnalitycsHelper
                .sendEvent("F5. Mapping", "Mapping - Route calculation", destinationTitle,
                        AnalitycsApplication.getInstance(getActivity()));
    }
}
