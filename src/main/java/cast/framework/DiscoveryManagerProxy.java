package cast.framework;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.a_2;

/**
 * Client-side proxy of a remote IDiscoveryManager; transaction code 1 getWrappedThis.
 */
final class DiscoveryManagerProxy extends a_2 implements IDiscoveryManager {

	DiscoveryManagerProxy(IBinder target) {
		super(target, "com.google.android.gms.cast.framework.IDiscoveryManager");
	}

	@Override
	public final IObjectWrapper getWrappedThis() {
		var parcel = A(1, a());
		var result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		parcel.recycle();
		return result;
	}

}
