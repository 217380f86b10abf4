/*
 * Built by CastContextProvider.startSession, which sets stub and remoteSession afterwards; the
 * remote side then calls the overridden methods, which forward to the CastSession unchanged.
 * callbacks is registered on the session in the constructor, ahead of the listeners the provider
 * adds, so it hears each connection event first.
 */
package cast.framework;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.cast.CastDevice;

import app.cast.session.Cast;
import app.cast.session.CastSession;
import app.cast.session.LaunchOptions;
import logging.Logger;

/**
 * One cast connection: the session with the device, which the remote side drives through this
 * controller. Its session events reach callbacks, which tell the helper (when set) and the remote
 * controller stub (while set); when the receiver application goes away the remote session is told.
 */
final class ConnectionController extends ConnectionControllerStub {

	/** Local work to do when the connection comes up, before the remote side is told. */
	interface Helper {
		void handleConnected();
	}

	static final Logger LOGGER = new Logger("ConnectionController");

	final ConnectionCallbacks callbacks = new ConnectionCallbacks(this);
	ControllerStub stub;
	Helper helper;
	ISession remoteSession;
	final CastSession session;

	ConnectionController(Context context, CastDevice device) {
		// Flags are 0 and extras null. The only device event handled is onRemoved, which reports
		// the reason to remoteSession, so remoteSession must have been set by then.
		session = new CastSession(context, new Cast.CastOptions(device, 0, new Cast.Listener() {
			@Override
			public void onRemoved(int reason) {
				try {
					remoteSession.notifyDisconnected(reason);
				} catch (RemoteException e) {
					LOGGER.error(e, "Unable to call %s on %s.", "notifyDisconnected", ISession.class.getSimpleName());
				}
			}
		}, null));
		session.addListener(callbacks);
	}

	@Override
	public void joinApplication(String applicationId, String sessionId) {
		session.joinApplication(applicationId, sessionId);
	}

	@Override
	public void launchApplication(String applicationId, LaunchOptions launchOptions) {
		session.launchApplication(applicationId, launchOptions);
	}

	@Override
	public void stopApplication(String sessionId) {
		session.stopApplication(sessionId);
	}

	@Override
	public void closeConnection(int reason) {
		// The reason is not passed on; the session simply disconnects.
		session.disconnect();
	}

}
