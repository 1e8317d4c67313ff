package net.norlanex.mwc15.services.countries;

import android.content.Context;

import net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;

public interface GetCountriesService {
    // Implementations that don't need a context may leave this method empty
    void setContext(Context context);

    /**
     * These throw the speakers package's UnInitializedException, not countries.exceptions', so
     * callers must catch that type.
     */
    void getAllCountries() throws UnInitializedException;
    void getCountryById(Long id) throws UnInitializedException;


}
