/*
 * Measures elapsed time from construction. Each print logs the seconds since the constructor ran,
 * with four decimals, so 1,500,000,000 ns shows as 1.5000; repeated calls all count from the same
 * start.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import android.util.Log;

import java.util.Formatter;

public class Chrono {

    private Long startTime;

    public Chrono(String messageToPrintRightNow){
        if (messageToPrintRightNow!=null) {
            Log.d("Chrono", "Beginning: " + messageToPrintRightNow);
        }
        startTime = System.nanoTime();
    }

    public Chrono(){
        this(null);
    }

    public void print(String message) {
        Long endTime = System.nanoTime();
        Formatter f = new Formatter();
        Log.d("Chrono", message + ": " + f.format("%.4f", (endTime - startTime) / 1000000000.0));
        f.close();
    }

}
