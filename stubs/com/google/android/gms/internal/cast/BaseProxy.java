// Stand-in for Play services' internal cast binder proxy base (not served): writes the interface
// token and sends calls to the remote binder.
package com.google.android.gms.internal.cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

	private final IBinder target;
	private final String descriptor;

	protected BaseProxy(IBinder target, String descriptor) {
		this.target = target;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return target;
	}

	/** A new call parcel headed by the interface token. */
	protected final Parcel obtainAndWriteInterfaceToken() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/** Sends a call and returns its reply, which the caller recycles; a remote failure is rethrown unchecked. */
	protected final Parcel transactAndReadException(int code, Parcel data) {
		Parcel reply = Parcel.obtain();
		try {
			target.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException e) {
			reply.recycle();
			throw new IllegalStateException(e);
		} finally {
			data.recycle();
		}
	}

	/** Sends a call that has no result. */
	protected final void transactAndReadExceptionReturnVoid(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			target.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
