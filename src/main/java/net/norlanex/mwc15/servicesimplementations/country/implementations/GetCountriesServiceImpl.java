/*
 * Loads countries through CountryProvider content URIs and delivers them on the default EventBus
 * instead of returning them. After setContext, getAllCountries turns each row into a Country via
 * createCountry and posts the list, and getCountryById posts the name found for one id. Both post
 * even when the cursor is null, with an empty list or an empty string.
 */
package net.norlanex.mwc15.servicesimplementations.country.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.Country;
import net.norlanex.mwc15.services.countries.GetCountriesService;
import net.norlanex.mwc15.services.countries.events.UIThreadGetAllCountriesEvent;
import net.norlanex.mwc15.services.countries.events.UIThreadGetCountryNameEvent;
import net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;
import net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider;

public class GetCountriesServiceImpl implements GetCountriesService {

    private Context context;

    @Override public void setContext(Context context) {
        this.context = context;
    }

    @Override public void getAllCountries() throws UnInitializedException {
        if (context == null){
            throw new UnInitializedException("Speaker service has an uninitialized context");
        }

        String request = "content://"+ CountryProvider.AUTHORITY+"/getAllCountries/";
        Uri uri = Uri.parse(request);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        UIThreadGetAllCountriesEvent uiThreadGetAllCountriesEvent;
        ArrayList<Country> countries= new ArrayList<Country>();
        if (cursor != null) {
            Country country;
            // The do-while reads the current row before advancing, so moveToFirst must come first;
            // any exception while reading is printed, and the list keeps the countries built
            // before it.
            cursor.moveToFirst();
            try {
                do {
                    country=createCountry(cursor);
                    countries.add(country);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        uiThreadGetAllCountriesEvent = new UIThreadGetAllCountriesEvent(countries);
        EventBus.getDefault().post(uiThreadGetAllCountriesEvent);
    }

    private Country createCountry(Cursor cursor) {
        Country country;
        long id;
        String name;
        // Only _id and name are read; the first two Country constructor arguments stay null.
        id=cursor.getLong(cursor.getColumnIndex("_id"));
        name=cursor.getString(cursor.getColumnIndex("name"));
        country=new Country(null,null,name,id);
        return country;
    }
    @Override
    public void getCountryById(Long id) throws UnInitializedException {
        if (context == null){
            throw new UnInitializedException("Country service has an uninitialized context");
        }

        String request = "content://"+ CountryProvider.AUTHORITY+"/getCountryById/";
        // String concatenation turns id 5 into .../getCountryById/5, and a null id into
        // .../getCountryById/null.
        request += id;

        Uri uri = Uri.parse(request);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        UIThreadGetCountryNameEvent uiThreadGetCountryNameEvent;
        // Stays empty when the cursor is null or reading fails; if several rows come back, each
        // overwrites the last, so the final row's name is posted.
        String countryName="";
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                do {
                    countryName=cursor.getString(cursor.getColumnIndex("name"));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        uiThreadGetCountryNameEvent = new UIThreadGetCountryNameEvent(countryName);
        EventBus.getDefault().post(uiThreadGetCountryNameEvent);
    }

}
