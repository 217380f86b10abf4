/*
 * Client side of a remote discovery manager over Binder; its one call asks the remote object for a
 * wrapper around itself.
 */
package cast.framework;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.BaseProxy;

/**
 * Client-side proxy of a remote IDiscoveryManager; transaction code 1 getWrappedThis.
 */
final class DiscoveryManagerProxy extends BaseProxy implements IDiscoveryManager {

	DiscoveryManagerProxy(IBinder target) {
		super(target, "com.google.android.gms.cast.framework.IDiscoveryManager");
	}

	@Override
	public final IObjectWrapper getWrappedThis() {
		// The interface token written first must match the descriptor given to the constructor, or
		// the remote stub rejects the call.
		var parcel = transactAndReadException(1, obtainAndWriteInterfaceToken());
		var result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		// The reply is recycled only after the binder has been read from it.
		parcel.recycle();
		return result;
	}

}
