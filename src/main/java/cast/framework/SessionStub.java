/*
 * Base class for local ISession implementations, registered under the ISession descriptor, with a
 * helper that turns any binder into an ISession.
 */
package cast.framework;

import android.os.IBinder;

import com.google.android.gms.internal.cast.BaseStub;

public abstract class SessionStub extends BaseStub implements ISession {
	
	/**
	 * Returns null for a null binder, the object itself when the binder is local and implements
	 * ISession, and otherwise a SessionProxy that forwards calls across processes.
	 */
	public static ISession asInterface(IBinder b) {
		if (b == null) return null;
		var iin = b.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
		if (iin instanceof ISession) {
			return (ISession) iin;
		}
		return new SessionProxy(b);
	}

	protected SessionStub() {
		super("com.google.android.gms.cast.framework.ISession");
	}

}
