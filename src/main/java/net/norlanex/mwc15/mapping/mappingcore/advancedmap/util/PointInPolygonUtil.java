/*
 * Tests whether a location lies inside a polygon by even-odd ray casting, treating latitude and
 * longitude as flat y and x.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import android.location.Location;

public class PointInPolygonUtil {

    public static boolean contains(Location test, Location[] polygon) {

        boolean result = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            // An edge counts when its ends straddle the test latitude, which also keeps the
            // divisor nonzero, and its crossing lies east of the point. Each hit flips result, and
            // an empty polygon gives false.
            if ((polygon[i].getLatitude() > test.getLatitude()) != (polygon[j].getLatitude() > test
                    .getLatitude())
                    && (test.getLongitude() < (polygon[j].getLongitude() - polygon[i].getLongitude())
                    * (test.getLatitude() - polygon[i].getLatitude())
                    / (polygon[j].getLatitude() - polygon[i].getLatitude())
                    + polygon[i].getLongitude())) {
                if (!result) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;

    }

}
