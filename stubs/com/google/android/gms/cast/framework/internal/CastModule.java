// Stand-in for the Play services cast module (the remote side of the cast framework, not served),
// made with the app's cast options. It is the remote side of ISessionManager (startSession,
// notifyStateChanged, getCurrentSession) and of IDiscoveryManager (getWrappedThis: its route
// provider, which publishes the stand-in receiver's device, internal.Receiver.DEVICE), and it
// runs the sessions it starts. A session drives the app's connection controller
// (ICastConnectionController, whose binder the session params carry) over binder: once told the
// connection is up it launches the receiver application with the options' launch options; when
// it ends it stops the application (unless restarting) and closes the connection, also when the
// app's side tells it (ISession.notifyDisconnected) that the receiver application went away.
package com.google.android.gms.cast.framework.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.cast.BaseStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import cast.framework.CastOptions;
import cast.framework.ControllerStub;
import cast.framework.SessionParams;
import cast.framework.SessionStub;
import internal.Receiver;

public final class CastModule {

	/** The key of the app's ICastConnectionController binder in the session params' extras. */
	public static final String EXTRA_CONNECTION_CONTROLLER = "com.google.android.gms.cast.framework.EXTRA_CONNECTION_CONTROLLER";

	private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";
	private static final String CONTROLLER = "com.google.android.gms.cast.framework.ICastConnectionController";

	private final CastOptions castOptions;
	private final MediaRouteProvider routeProvider;
	private Session current;

	private final BaseStub sessionManager = new BaseStub("com.google.android.gms.cast.framework.ISessionManager") {
		@Override
		protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == 2) {
				current = new Session(ParcelHelper.createParcelable(data, SessionParams.CREATOR).getExtras().getBinder(EXTRA_CONNECTION_CONTROLLER));
			} else if (code == 6) {
				boolean enabled = data.readInt() != 0;
				boolean restart = data.readInt() != 0;
				if (!enabled && current != null) current.end(restart);
			} else if (code == 7) {
				reply.writeNoException();
				reply.writeStrongBinder(current == null ? null : ObjectWrapper.wrap(current).asBinder());
				return true;
			} else {
				return false;
			}
			reply.writeNoException();
			return true;
		}
	};

	private final BaseStub discoveryManager = new BaseStub("com.google.android.gms.cast.framework.IDiscoveryManager") {
		@Override
		protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
			if (code != 1) return false;
			reply.writeNoException();
			reply.writeStrongBinder(ObjectWrapper.wrap(routeProvider).asBinder());
			return true;
		}
	};

	public CastModule(Context context, CastOptions castOptions) {
		this.castOptions = castOptions;
		Bundle extras = new Bundle();
		Receiver.DEVICE.putInBundle(extras);
		IntentFilter filter = new IntentFilter();
		filter.addCategory(CATEGORY_CAST + "/" + castOptions.getApplicationId());
		routeProvider = new MediaRouteProvider(context) {};
		routeProvider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
				.addRoute(new MediaRouteDescriptor.Builder(Receiver.DEVICE.getDeviceId(), Receiver.DEVICE.getFriendlyName())
						.addControlFilter(filter).setExtras(extras).build())
				.build());
	}

	public IBinder getSessionManager() {
		return sessionManager;
	}

	public IBinder getDiscoveryManager() {
		return discoveryManager;
	}

	private final class Session extends SessionStub implements ControllerStub {

		private final IBinder controller;
		private boolean connected;
		private boolean ended;

		Session(IBinder controller) {
			this.controller = controller;
		}

		@Override
		public void onConnected(Bundle connectionHint) throws RemoteException {
			connected = true;
			Parcel data = call();
			data.writeString(castOptions.getApplicationId());
			ParcelHelper.writeParcelable(data, castOptions.getLaunchOptions());
			send(2, data);
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			connected = false;
			ended = true;
		}

		@Override
		public void onConnectionSuspended(int cause) {
			connected = false;
		}

		@Override
		protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != 6) return false;
			notifyDisconnected(data.readInt());
			reply.writeNoException();
			return true;
		}

		@Override
		public boolean isConnected() {
			return connected;
		}

		@Override
		public boolean isConnecting() {
			return !connected && !ended;
		}

		@Override
		public void notifyConnectionSuspended(int reason) {
			connected = false;
		}

		@Override
		public void notifyConnectionFailed(int error) throws RemoteException {
			end(false);
		}

		@Override
		public void notifyDisconnected(int error) throws RemoteException {
			end(false);
		}

		@Override
		public IObjectWrapper getWrappedThis() {
			return ObjectWrapper.wrap(this);
		}

		void end(boolean restart) throws RemoteException {
			if (ended) return;
			ended = true;
			connected = false;
			if (!restart) {
				Parcel data = call();
				data.writeString(null);
				send(3, data);
			}
			Parcel data = call();
			data.writeInt(0);
			send(4, data);
		}

		private Parcel call() {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(CONTROLLER);
			return data;
		}

		private void send(int code, Parcel data) throws RemoteException {
			Parcel reply = Parcel.obtain();
			try {
				controller.transact(code, data, reply, 0);
				reply.readException();
			} finally {
				data.recycle();
				reply.recycle();
			}
		}
	}
}
