package com.dortaro.moca;

import java.util.List;

/**
 * Proximity service interface.
 */
public interface MOCAProximityService {

    /**
     * Enables or disables proximity service.
     *
     * @param enabled_ Enables or disables proximity service
     */
    void setEnabled(boolean enabled_);

    /**
     * Counterpart of setEnabled.
     */
    boolean getEnabled();

    /**
     * Returns all beacons you have created in your application.
     *
     * @return A MOCABeacon list
     */
    List<MOCABeacon> getBeacons();

    /*
     * Returns all places you have created in your application.
     *
     * @return A MOCAPlace list
     */
    List<MOCAPlace> getPlaces();

    /**
     * Defines the event listener for proximity event callbacks.
     *
     * @param EventListener_ The event listener
     */
    void setEventListener(EventListener EventListener_);

    /**
     * Gets the current event listener for proximity event callbacks.
     *
     * @return the event listener for proximity event callbacks
     */
    EventListener getEventListener();

    /**
     * Defines the filter which determines if it is appropriate to display a proximity action at any given moment.
     *
     * @param ActionFilter_ A filter of proximity actions to be invoked
     */
    void setActionFilter(ActionFilter ActionFilter_);

    /**
     * Gets the filter for proximity actions to be invoked.
     *
     * @return A filter of proximity actions to be invoked
     */
    ActionFilter getActionFilter();

    /**
     * Sets the action listener.
     *
     * @param listener the action listener
     */
    void setActionListener(ActionListener listener);

    /**
     * Gets the action listener.
     *
     * @return the action listener
     */
    ActionListener getActionListener();

    /*
     * Event Listener.
     *
     * Allows an object to observe events triggered during the enclosing application's lifecycle.
     * This interface can be implemented by system core as well as any application-level code.
     */
    interface EventListener {
        // Action has to be performed by application code.
        boolean handleCustomTrigger(String ActionMessage);

        // Entering an informative behaviouralZone
        void didEnterZone(MOCAZone zone);

        // Exiting an informative behaviouralZone
        void didExitZone(MOCAZone zone);

        // Entering an informative placeDefinition
        void didEnterPlace(MOCAPlace place);

        // Exiting an informative placeDefinition
        void didExitPlace(MOCAPlace place);

        // Entering a proximity beaconDefinition
        void didEnterRange(MOCABeacon beacon, MOCAProximity proximity);

        // Exiting a proximity beaconDefinition
        void didExitRange(MOCABeacon beacon);

        // Change of proximity state of a proximity beaconDefinition
        void didBeaconProximityChange(MOCABeacon beaconDefinition, MOCAProximity from, MOCAProximity to);

        // Beacons have been loaded
        void didLoadedBeaconsData(List<MOCABeacon> beacons);
    }

    /*
     * Action Listener.
     *
     * Allows an object to observe display action events triggered by
     * the enclosing application's proximity service.
     */
    interface ActionListener
    {
        /**
         * Each action callback receives its payload as a single string: for the Url methods the
         * address, for showHtmlWithString the markup itself.
         */
        void displayNotificationAlert(String text);
        void openUrl(String url);
        void playNotificationSound(String text);
        void displayImageFromUrl(String url);
        void playVideoFromUrl(String url);
        void showHtmlWithString(String htmlData);
        /**
         * Takes a key and value pair rather than a single payload.
         */
        void addTag(String key, String value);
        void performCustomAction(String param);
        void displayPassFromUrl(String url);
    }

    /*
     * Filter of proximity actions to be invoked.
     */
    interface ActionFilter
    {
        /**
         * Decides whether a proximity action may be shown now; false means this moment is not
         * appropriate.
         */
        boolean canDisplayProximityActionNow();
    }
}
