package net.norlanex.mwc15.mapping.mwc.common.utils;

import android.location.Location;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoHandler;

public class LocationUtils {

    public static int getDistanceInMetersTo(double latitude, double longitude, double altitude){
        // Get distance from current location to a given place given by its coordinates

        Location placeLocation = new Location("mwc");
        placeLocation.setLatitude(latitude);
        placeLocation.setLongitude(longitude);
        placeLocation.setAltitude(altitude);

        return getDistanceInMetersTo(placeLocation);
    }

    public static int getDistanceInMetersTo(Location placeLocation){
        // Get distance from current location to a given place, or -1 if the current location is unknown
        int distanceInMeters;

        Location myLocation = NaoHandler.getLastLocation();
        if(myLocation==null) distanceInMeters=-1;
        else{
            float distance[] = new float[1];
            Location.distanceBetween(placeLocation.getLatitude(), placeLocation.getLongitude(),
                    myLocation.getLatitude(), myLocation.getLongitude(), distance);
            distanceInMeters = Float.valueOf(distance[0]).intValue();
        }
        return distanceInMeters;
    }
}
