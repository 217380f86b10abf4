/*
 * Subclasses override only the events they need; OnDisconnectedTask calls onDisconnected on the
 * main thread.
 */
package app.cast.session;

/**
 * Receives a cast session's connection events; each does nothing unless overridden.
 */
public abstract class SessionListener {

	public void onConnected() {}

	public void onConnectionFailed(int status) {}

	public void onConnectionSuspended(int cause) {}

	public void onDisconnected(int status) {}

}
