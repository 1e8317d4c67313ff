/*
 * Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt, a device SDK of Android 4.2
 * Galaxy phones, not served by any registry): the GATT profile proxy. Its scan runs on the
 * platform's BLE scanner and hands each result to the registered callback.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.IBinder;

import java.util.List;

/**
 * Relays each result of the platform's BLE scanner to the one registered callback as device, RSSI
 * and scan-record bytes (null without a record); startScan returns false when there is no adapter
 * or LE scanner. GATT profile queries go to BluetoothManager.
 */
public class BluetoothGatt implements BluetoothProfile {
    private final BluetoothManager manager;
    private BluetoothGattCallback callback;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback != null) {
                callback.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            }
        }
    };

    BluetoothGatt(Context context) {
        manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public boolean registerApp(BluetoothGattCallback callback) {
        this.callback = callback;
        return true;
    }

    public void unregisterApp() {
        stopScan();
        callback = null;
    }

    public boolean startScan() {
        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            return false;
        }
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        return true;
    }

    public void stopScan() {
        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    /** BluetoothProfile's hidden members on this platform version. */
    public BluetoothAdapter getAdapter() {
        return manager.getAdapter();
    }

    public void onServiceConnected(IBinder service) {
    }

    public void onServiceDisconnected() {
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        return manager.getConnectedDevices(BluetoothProfile.GATT);
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        return manager.getConnectionState(device, BluetoothProfile.GATT);
    }

    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
        return manager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, states);
    }
}
