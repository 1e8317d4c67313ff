/*
 * Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt, a device SDK of Android 4.2
 * Galaxy phones, not served by any registry): hands out the GATT profile proxy (profile 7).
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public final class BluetoothGattAdapter {
    public static final int GATT = 7;

    private BluetoothGattAdapter() {
    }

    public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        if (profile != GATT) {
            return false;
        }
        listener.onServiceConnected(profile, new BluetoothGatt(context));
        return true;
    }

    public static void closeProfileProxy(int profile, BluetoothGatt gatt) {
        if (profile == GATT && gatt != null) {
            gatt.unregisterApp();
        }
    }
}
