package cast.framework;

import logging.Logger;

/**
 * One cast connection: its session events reach callbacks, which tell the helper (when set) and
 * the remote controller stub (while set).
 */
final class ConnectionController {

	/** Local work to do when the connection comes up, before the remote side is told. */
	interface Helper {
		void handleConnected();
	}

	static final Logger LOGGER = new Logger("ConnectionController");

	final ConnectionCallbacks callbacks = new ConnectionCallbacks(this);
	ControllerStub stub;
	Helper helper;

}
