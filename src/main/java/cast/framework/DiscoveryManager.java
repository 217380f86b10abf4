/*
 * Wraps an IDiscoveryManager and exposes its object wrapper. If the remote call throws a
 * RemoteException, it is logged and null is returned instead of the exception being thrown.
 */
package cast.framework;

import android.os.RemoteException;

import logging.Logger;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class DiscoveryManager {
	public final IObjectWrapper getWrappedThis() {
		try {
			return this.sessionManager.getWrappedThis();
		} catch (RemoteException e) {
			LOGGER.error(e, "Unable to call %s on %s.", "getWrappedThis", IDiscoveryManager.class.getSimpleName());
			return null;
		}
	}

	DiscoveryManager(IDiscoveryManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	private final IDiscoveryManager sessionManager;
	private final static Logger LOGGER = new Logger("DiscoveryManager");

}
