/*
 * Declares the calls a client makes on the location service, and a Stub base class that the
 * service extends. The Stub registers itself as its binder's local interface. asInterface casts
 * back to that object, so calls through it are direct Java calls on the service.
 */
package com.telmeno;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the NAO location service (AIDL style). The service and its clients run in
 * one process, so asInterface hands back the service's own Stub.
 */
public interface INaoLocationService extends IInterface {

    abstract class Stub extends Binder implements INaoLocationService {
        private static final String DESCRIPTOR = "com.telmeno.INaoLocationService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface with the same
            // string returns it.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INaoLocationService asInterface(IBinder binder) {
            // Yields null for a null binder, and for a binder with no local interface under this
            // descriptor, such as one from another process.
            return binder == null ? null : (INaoLocationService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, as set up by attachInterface.
            return this;
        }
    }

    double getOffset() throws RemoteException;

    void resetState() throws RemoteException;

    void injectLocation(long time, double x, double y, double z, int markerType) throws RemoteException;

    void setProfile(String replayPath) throws RemoteException;

    void setProviderStatus(String logName, int memsRecording) throws RemoteException;

    void setMockEnabled(boolean highAccuracy) throws RemoteException;

    void configureProviders(boolean loggingEnabled, String projectName, String pdbName) throws RemoteException;

    void setSensorFlags(boolean wifiEnabled, boolean bleEnabled, boolean memsEnabled, boolean gpsEnabled) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    String getDatabaseVersions() throws RemoteException;

    String getSoftwareVersion() throws RemoteException;

    boolean isDeviceCompatible() throws RemoteException;

    void registerClient(INaoLocationListener listener, String applicationName) throws RemoteException;

    void registerClientWithPdb(INaoLocationListener listener, String applicationName, String pdbPath) throws RemoteException;

    void setPowerRequirement(int batteryStatus) throws RemoteException;

    void unregisterClient(INaoLocationListener listener) throws RemoteException;
}
