package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BLEUtil {

    /**
     * Returns true if the BLE is supported for pairing
     *
     * @param context The context
     * @return true if the BLE is supported for pairing
     */
    public static boolean isBleAvailable(Context context){
        // This checks only the declared system feature, not whether Bluetooth is switched on.
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
