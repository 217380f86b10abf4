/*
 * Forwards session connection events from SessionListener to the ControllerStub held by a
 * ConnectionController, turning each event into a remote call. Each handler returns at once while
 * the owner's stub is null. A RemoteException is logged through the controller's logger instead of
 * being thrown. Failures and disconnects both reach the stub as onConnectionFailed, with the
 * integer code wrapped in a ConnectionResult.
 */
package cast.framework;

import android.os.RemoteException;

import app.cast.session.SessionListener;
import com.google.android.gms.common.ConnectionResult;

final class ConnectionCallbacks extends SessionListener {

	@Override
	public final void onConnected() {
		if (owner.stub == null) return;
		try {
			// The owner's helper, when present, handles the connection before the stub is told, so
			// its work is finished by the time the remote side reacts.
			if (owner.helper != null) owner.helper.handleConnected();
			owner.stub.onConnected(null);
		} catch (RemoteException e) {
			ConnectionController.LOGGER.error(e, "Unable to call %s on %s.", "onConnected", ControllerStub.class.getSimpleName());
		}
	}

	@Override
	public final void onConnectionFailed(int connectionResult) {
		if (owner.stub == null) return;
		try {
			owner.stub.onConnectionFailed(new ConnectionResult(connectionResult));
		} catch (RemoteException e) {
			ConnectionController.LOGGER.error(e, "Unable to call %s on %s.", "onConnectionFailed", ControllerStub.class.getSimpleName());
		}
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		if (owner.stub == null) return;
		try {
			owner.stub.onConnectionSuspended(cause);
		} catch (RemoteException e) {
			ConnectionController.LOGGER.error(e, "Unable to call %s on %s.", "onConnectionSuspended", ControllerStub.class.getSimpleName());
		}
	}

	@Override
	public final void onDisconnected(int status) {
		if (owner.stub == null) return;
		try {
			// disconnects are reported to the controller as a failed connection
			owner.stub.onConnectionFailed(new ConnectionResult(status));
		} catch (RemoteException e) {
			ConnectionController.LOGGER.error(e, "Unable to call %s on %s.", "onDisconnected", ControllerStub.class.getSimpleName());
		}
	}

	/**
	 * The stub and helper are read from this controller on every event, so changes the controller
	 * makes to them take effect on the next event.
	 */
	final ConnectionController owner;

	ConnectionCallbacks(ConnectionController connectionController) {
		owner = connectionController;
	}

}
