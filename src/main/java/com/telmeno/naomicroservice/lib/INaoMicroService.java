/*
 * Binder interface clients use to register a listener under a key, read zones and alerts, and
 * choose which alerts to watch. The service extends Stub, and asInterface turns the IBinder a
 * bound client receives back into that object.
 */
package com.telmeno.naomicroservice.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

import java.util.List;

/**
 * Binder interface of the NAO micro service (AIDL style). The service and its clients run in one
 * process, so asInterface hands back the service's own Stub.
 */
public interface INaoMicroService extends IInterface {

	abstract class Stub extends Binder implements INaoMicroService {
		private static final String DESCRIPTOR = "com.telmeno.naomicroservice.lib.INaoMicroService";

		public Stub() {
			// This registration is what lets queryLocalInterface in asInterface find this object.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static INaoMicroService asInterface(IBinder binder) {
			// There is no proxy class, so a null binder, a binder in another process or one under
			// another descriptor all give null.
			return binder == null ? null : (INaoMicroService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void registerClient(INaoMicroListener listener, String key) throws RemoteException;

	void unregisterClient(INaoMicroListener listener) throws RemoteException;

	List<NaoZone> getNaoZonesOrderedBy(String order) throws RemoteException;

	List<NaoAlert> getAlerts() throws RemoteException;

	List<NaoAlert> getWatchingAlerts() throws RemoteException;

	void watchForAlerts(List<NaoAlert> alerts) throws RemoteException;

	void watchforAllAlerts() throws RemoteException;

	void stopWatchingForAlerts(List<NaoAlert> alerts) throws RemoteException;

	void stopWatchingForAllAlerts() throws RemoteException;
}
