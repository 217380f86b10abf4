/*
 * Turns the device client's callbacks into tasks on one main-looper Handler, so every event is
 * applied to the session on the main thread, in the order the client reported it.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * The device client's listener for one session: each connection event, device event and message
 * is posted as a task on the main thread, where the task updates the session.
 */
final class SessionHolder extends Cast.Listener
    implements api.ApiClient.ConnectionCallbacks, api.ApiClient.ConnectionFailedListener {

  SessionHolder(CastSession session) {
    this.session = session;
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    // A successful connect reuses OnStatusChangedTask with status 0, the same task that carries a
    // failure's error code.
    handler.post(new OnStatusChangedTask(this, 0));
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    handler.post(new OnStatusChangedTask(this, result.getErrorCode()));
  }

  @Override
  public void onConnectionSuspended(int cause) {
    handler.post(new OnSuspendedTask(this, cause));
  }

  @Override
  public void onDisconnected(int status) {
    handler.post(new OnDisconnectedTask(this, status));
  }

  @Override
  public void onLaunched(internal.LaunchInfo info) {
    handler.post(new OnLaunchTask(this, info));
  }

  @Override
  public void onStatus(internal.StatusMessage message) {
    // A receiver status goes through OnMessageTask, while namespace messages go through
    // DispatchMessageTask.
    handler.post(new OnMessageTask(this, message));
  }

  @Override
  public void onRemoved(int reason) {
    handler.post(new OnRemovedTask(this, reason));
  }

  @Override
  public void onMessage(String namespace, String message) {
    handler.post(new DispatchMessageTask(this, namespace, message));
  }

  final CastSession session;

  /**
   * Bound to the main looper whatever thread creates the holder.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
}
