/*
 * Callbacks a client implements to hear the service start, stop or fail, fire alerts, report zone
 * proximity changes and beacon ranging. Stub is the local Binder base a client's listener extends.
 */
package com.telmeno.naomicroservice.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

/**
 * Callbacks of the NAO micro service to a registered client (AIDL style, one process).
 */
public interface INaoMicroListener extends IInterface {

	abstract class Stub extends Binder implements INaoMicroListener {
		private static final String DESCRIPTOR = "com.telmeno.naomicroservice.lib.INaoMicroListener";

		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface with the same
			// string hand it back directly.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void onServiceStarted() throws RemoteException;

	void onServiceStopped() throws RemoteException;

	void onServiceFailed(String reason) throws RemoteException;

	void onFireNaoAlert(NaoAlert alert) throws RemoteException;

	void onProximityChangeWithZone(NaoZone zone) throws RemoteException;

	void onRangeBeacon(String label, int rssi) throws RemoteException;
}
