// Stand-in for Play services' cast device client (play-services-cast, not served): connects to
// the stand-in receiver (internal.Receiver), sends it requests and messages, and reports what it
// answers on its looper: the connection to the connection callbacks, the rest to the listener.
// The stand-in needs no client settings, flags or extras.
package internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;

import api.ApiClient;
import api.ApiSpec;
import app.cast.session.Cast;
import app.cast.session.LaunchOptions;
import common.ClientConfig;

public final class CastClient implements ApiSpec.Client {

	private final Handler handler;
	private final Cast.Listener listener;
	private final ApiClient.ConnectionCallbacks connectionCallbacks;
	private final ApiClient.ConnectionFailedListener connectionFailedListener;

	/**
	 * Ignores the context, settings, device, flags and extras, so every client reaches
	 * Receiver.get() whatever device it names, while the real client connects to the given device.
	 */
	public CastClient(Context context, Looper looper, ClientConfig clientSettings, CastDevice device, int flags, Cast.Listener listener, Bundle extras, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
		handler = new Handler(looper);
		this.listener = listener;
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	@Override
	public void connect() {
		Receiver.get().connect(this);
	}

	@Override
	public void disconnect() {
		Receiver.get().disconnect(this);
	}

	public void launchApplication(String applicationId, LaunchOptions options) {
		Receiver.get().launch(this, applicationId, options.shouldRelaunchIfRunning());
	}

	public void joinApplication(String applicationId, String sessionId) {
		Receiver.get().join(this, applicationId, sessionId);
	}

	public void stopApplication(String sessionId) {
		Receiver.get().stop(this, sessionId);
	}

	public void sendMessage(String namespace, String message) {
		Receiver.get().receive(this, namespace, message);
	}

	void connected() {
		handler.post(() -> connectionCallbacks.onConnected(null));
	}

	void failed(int status) {
		handler.post(() -> connectionFailedListener.onConnectionFailed(new ConnectionResult(status)));
	}

	void suspended(int cause) {
		handler.post(() -> connectionCallbacks.onConnectionSuspended(cause));
	}

	void disconnected(int status) {
		handler.post(() -> listener.onDisconnected(status));
	}

	void launched(LaunchInfo info) {
		handler.post(() -> listener.onLaunched(info));
	}

	void status(StatusMessage message) {
		handler.post(() -> listener.onStatus(message));
	}

	void removed(int reason) {
		handler.post(() -> listener.onRemoved(reason));
	}

	void message(String namespace, String message) {
		handler.post(() -> listener.onMessage(namespace, message));
	}
}
