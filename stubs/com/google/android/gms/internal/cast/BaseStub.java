// Stand-in for Play services' internal cast binder stub base (not served): a Binder that answers
// its interface descriptor and hands each call transaction to the subclass's dispatchTransaction.
package com.google.android.gms.internal.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {

	protected BaseStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** Handles one call transaction; returns false for an unknown code. */
	protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return false;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code > IBinder.LAST_CALL_TRANSACTION) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(getInterfaceDescriptor());
		return dispatchTransaction(code, data, reply, flags);
	}
}
