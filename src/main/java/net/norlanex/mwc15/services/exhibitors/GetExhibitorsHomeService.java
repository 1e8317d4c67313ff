/*
 * Declares exhibitor lookups, filtering and favourite toggling. Every method returns void, so any
 * result reaches the caller outside the return value, and each one except setContext declares
 * UnInitializedException.
 */
package net.norlanex.mwc15.services.exhibitors;

import android.content.Context;

import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

public interface GetExhibitorsHomeService {
    // Implementations that don't need a context may leave this method empty
    void setContext(Context context);

    void getExhibitorAll() throws UnInitializedException;
    void getDiscoverExhibitors(boolean isFeature) throws UnInitializedException;
    void getFavouriteExhibitors() throws UnInitializedException;
    void getDiscoverLandingExhibitors() throws UnInitializedException;
    void getExhibitorHalls() throws UnInitializedException;
    void getExhibitorCountries() throws UnInitializedException;
    void getExhibitorProducts() throws UnInitializedException;
    void getPartnerApps() throws UnInitializedException;
    void getMapExhibitorNames(String stand) throws UnInitializedException;
    /**
     * Takes String filters and boxed Boolean flags, so callers can pass null for any of them; how
     * null is treated is left to the implementation.
     */
    void getExhibitorFiltered(String pattern, String product, String country, String hall, Boolean notes, Boolean favourite) throws UnInitializedException;
    void toggleFavourite(Long id) throws UnInitializedException;
    /**
     * Takes a list of exhibitor ids rather than a single id.
     */
    void getDiscoverExhibitorsWithNotes(ArrayList<Long> exhibitorsIds) throws UnInitializedException;
}
