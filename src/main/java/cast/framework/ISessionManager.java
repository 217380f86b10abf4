/*
 * Declares the binder interface for a session manager: reporting state changes, starting a session
 * from SessionParams, and returning itself or the current session as IObjectWrapper handles.
 */
package cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ISessionManager extends IInterface {
	public void notifyStateChanged(boolean enabled, boolean restart) throws RemoteException;
	public void startSession(SessionParams sessionParams) throws RemoteException;
	public IObjectWrapper getWrappedThis();
	public IObjectWrapper getCurrentSession();
}
