/*
 * Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt, a device SDK of Android 4.2
 * Galaxy phones, not served by any registry): the callback a registered app gets its scan
 * results through.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothGattCallback {

    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
