/*
 * The discovery manager's Binder contract: one call that returns the manager wrapped as an
 * IObjectWrapper.
 */
package cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder interface for the discovery manager.
 */
public interface IDiscoveryManager extends IInterface {
	public IObjectWrapper getWrappedThis() throws RemoteException;
}
