package com.telmeno;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks of the NAO location service to a registered client (AIDL style). The short names
 * are the published ones; a(int, int, int, int) carries the region statuses (wifi, gps, ambient,
 * log) that the service sends at key level 3 and above.
 */
public interface INaoLocationListener extends IInterface {

    abstract class Stub extends Binder implements INaoLocationListener {
        private static final String DESCRIPTOR = "com.telmeno.INaoLocationListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onStatusChanged(int status) throws RemoteException;

    void onLocationChanged(Location location) throws RemoteException;

    void onGpsOff() throws RemoteException;

    void onLocOsOff() throws RemoteException;

    void onDisplayHeadingCalibration() throws RemoteException;

    void a() throws RemoteException;

    void a(int value) throws RemoteException;

    void b(int value) throws RemoteException;

    void a(byte[] data) throws RemoteException;

    void b(byte[] data) throws RemoteException;

    void b() throws RemoteException;

    void a(int wifi, int gps, int ambient, int log) throws RemoteException;
}
