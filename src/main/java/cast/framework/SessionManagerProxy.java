/*
 * Client-side proxy that turns ISessionManager calls into binder transactions on a remote object
 * registered under the ISessionManager descriptor. Each method gets a parcel that already carries
 * the interface token, writes its arguments, and sends a fixed transaction code: 1 returns the
 * wrapped object, 2 starts a session, 6 reports a state change and 7 returns the current session.
 * The two getters read a strong binder from the reply and turn it into an IObjectWrapper.
 */
package cast.framework;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.BaseProxy;
import com.google.android.gms.internal.cast.ParcelHelper;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class SessionManagerProxy extends BaseProxy implements ISessionManager {
	
	SessionManagerProxy(IBinder target) {
		super(target, "com.google.android.gms.cast.framework.ISessionManager");
	}

	@Override
	public final void startSession(SessionParams sessionParams) throws RemoteException {
		var parcel = obtainAndWriteInterfaceToken();
		ParcelHelper.writeParcelable(parcel, sessionParams);
		transactAndReadExceptionReturnVoid(2, parcel);
	}

	@Override
	public final IObjectWrapper getWrappedThis() {
		var parcel = obtainAndWriteInterfaceToken();
		parcel = transactAndReadException(1, parcel);
		var result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		// The reply is recycled only after the binder has been read, because a recycled parcel
		// must not be read again.
		parcel.recycle();
		return result;
	}

	@Override
	public final IObjectWrapper getCurrentSession() {
		var parcel = obtainAndWriteInterfaceToken();
		parcel = transactAndReadException(7, parcel);
		var result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		parcel.recycle();
		return result;
	}

	@Override
	public final void notifyStateChanged(boolean enabled, boolean restart) throws RemoteException {
		var parcel = obtainAndWriteInterfaceToken();
		// enabled is written before restart, and the remote side has to read the two values in
		// this same order.
		ParcelHelper.writeBoolean(parcel, enabled);
		ParcelHelper.writeBoolean(parcel, restart);
		transactAndReadExceptionReturnVoid(6, parcel);
	}

}
