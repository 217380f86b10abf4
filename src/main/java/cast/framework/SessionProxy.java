/*
 * Client side of a remote session over Binder. Each method writes the interface token, sends one
 * transaction code, and then either reads a reply or only checks for a remote exception.
 * readBoolean serves the two queries and send serves the three notifications.
 */
package cast.framework;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.BaseProxy;

/**
 * Client-side proxy of a remote ISession; transaction codes: 1 getWrappedThis, 2 isConnected,
 * 3 isConnecting, 4 notifyConnectionSuspended, 5 notifyConnectionFailed, 6 notifyDisconnected.
 */
final class SessionProxy extends BaseProxy implements ISession {

	SessionProxy(IBinder target) {
		super(target, "com.google.android.gms.cast.framework.ISession");
	}

	@Override
	public final IObjectWrapper getWrappedThis() {
		var parcel = transactAndReadException(1, obtainAndWriteInterfaceToken());
		var result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		parcel.recycle();
		return result;
	}

	@Override
	public final boolean isConnected() {
		return readBoolean(2);
	}

	@Override
	public final boolean isConnecting() {
		return readBoolean(3);
	}

	@Override
	public final void notifyConnectionSuspended(int reason) throws RemoteException {
		send(4, reason);
	}

	@Override
	public final void notifyConnectionFailed(int error) throws RemoteException {
		send(5, error);
	}

	@Override
	public final void notifyDisconnected(int error) throws RemoteException {
		send(6, error);
	}

	private boolean readBoolean(int code) {
		var parcel = transactAndReadException(code, obtainAndWriteInterfaceToken());
		// The reply carries the boolean as an int; any nonzero value counts as true.
		boolean result = parcel.readInt() != 0;
		parcel.recycle();
		return result;
	}

	private void send(int code, int value) throws RemoteException {
		// The interface token has to come before the argument, since the remote stub checks it
		// before it reads the int.
		var parcel = obtainAndWriteInterfaceToken();
		parcel.writeInt(value);
		transactAndReadExceptionReturnVoid(code, parcel);
	}

}
