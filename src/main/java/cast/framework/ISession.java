/*
 * Declares the binder interface for a Cast session: three notifications that can throw
 * RemoteException, two connection-state queries, and a method that returns the session as an
 * IObjectWrapper.
 */
package cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ISession extends IInterface {
	public void notifyConnectionSuspended(int reason) throws RemoteException;
	public void notifyConnectionFailed(int error) throws RemoteException;
	public void notifyDisconnected(int error) throws RemoteException;
	public boolean isConnected();
	public boolean isConnecting();
	public IObjectWrapper getWrappedThis();
}
