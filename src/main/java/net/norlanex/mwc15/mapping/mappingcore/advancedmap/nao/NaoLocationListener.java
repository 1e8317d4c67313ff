/*
 * Binder callback stub registered with the remote NAO service. It forwards status and location
 * callbacks as messages to a NaoHandler, so they are processed on that handler's thread instead of
 * the binder thread. The remaining callbacks do nothing.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.location.Location;
import android.os.Message;
import android.os.RemoteException;

import com.telmeno.INaoLocationListener;

public class NaoLocationListener extends INaoLocationListener.Stub {

	NaoHandler callbackHandler = null;

	public NaoLocationListener(NaoHandler naoHandler) {
		super();
		callbackHandler = naoHandler;
	}

	public NaoHandler getHandler() {
		return callbackHandler;
	}

	@Override
	public void onDisplayHeadingCalibration() throws RemoteException {
		// Not needed
	}

	@Override
	public void onGpsOff() throws RemoteException {
		// Not needed
	}

	@Override
	public void onLocOsOff() throws RemoteException {
		// Not needed
	}

	@Override
	public void onStatusChanged(int status) throws RemoteException {
		// The status travels in arg1, which is where NaoHandler reads it for NEW_STATUS; arg2 is
		// unused.
		callbackHandler.sendMessage(Message.obtain(callbackHandler, NaoHandler.NEW_STATUS, status, 0));
	}

	@Override
	public void onLocationChanged(Location location) throws RemoteException {
		// The Location travels as msg.obj and is cast back in NaoHandler's NEW_LOCATION case.
		callbackHandler.sendMessage(Message.obtain(callbackHandler, NaoHandler.NEW_LOCATION, location));
	}

	// NOT NEEDED
	
	@Override
	public void a() throws RemoteException { }

	@Override
	public void a(int value) throws RemoteException { }

	@Override
	public void b(int value) throws RemoteException { }

	@Override
	public void a(byte[] data) throws RemoteException { }

	@Override
	public void b(byte[] data) throws RemoteException { }

	@Override
	public void b() throws RemoteException { }

	@Override
	public void a(int first, int second, int third, int fourth) throws RemoteException { }
}
