/*
 * Forwards a client connection's three callbacks, onConnected, onConnectionFailed and
 * onConnectionSuspended, over Binder to the remote controller; each call may throw RemoteException
 * when the remote process is gone.
 */
package cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

/**
 * Binder interface of the remote session controller that ConnectionCallbacks tells of the
 * connection's events.
 */
public interface ControllerStub extends IInterface {
	public void onConnected(Bundle connectionHint) throws RemoteException;
	public void onConnectionFailed(ConnectionResult result) throws RemoteException;
	public void onConnectionSuspended(int cause) throws RemoteException;
}
