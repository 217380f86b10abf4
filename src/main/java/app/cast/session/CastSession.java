/*
 * Wraps one device client and keeps the session's state: connection state, listeners, namespace
 * callbacks, the running application and the last receiver status. The constructor builds a
 * SessionHolder and gives it to the client as device listener and connection callbacks, so the
 * client's events come back as main-thread tasks that call the static helpers here. Callers
 * register listeners and namespace callbacks, then call connect; the other public calls forward to
 * the client unchanged.
 */
package app.cast.session;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * A connection to one cast device through a client of the cast API. Its state is 1 disconnected,
 * 2 connected or 3 suspended; listeners are told of each change, and the messages of a namespace
 * reach the callback registered for it. The client's events arrive as tasks its SessionHolder
 * posts on the main thread.
 */
public final class CastSession {

  static final Logger LOG = new Logger("CastSession");

  public CastSession(Context context, Cast.CastOptions options) {
    device = options.device;
    castListener = options.listener;
    SessionHolder holder = new SessionHolder(this);
    // The client gets a copy of the options whose listener is the holder; the caller's listener
    // stays in castListener, and the client runs on the main looper.
    client = (internal.CastClient) Cast.API.getClientFactory().createClient(context, Looper.getMainLooper(),
        new common.ClientConfig(), new Cast.CastOptions(device, options.flags, holder, options.extras), holder, holder);
  }

  public void addListener(SessionListener listener) {
    // Locked on the list itself, as OnDisconnectedTask also locks it while it walks the listeners.
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void setMessageReceivedCallbacks(String namespace, Cast.NamespaceCallback callback) {
    // A second callback for the same namespace replaces the first.
    synchronized (namespaceCallbacks) {
      namespaceCallbacks.put(namespace, callback);
    }
  }

  public void connect() {
    client.connect();
  }

  public void disconnect() {
    client.disconnect();
  }

  public void launchApplication(String applicationId, LaunchOptions launchOptions) {
    client.launchApplication(applicationId, launchOptions);
  }

  public void joinApplication(String applicationId, String sessionId) {
    client.joinApplication(applicationId, sessionId);
  }

  public void stopApplication(String sessionId) {
    client.stopApplication(sessionId);
  }

  public void sendMessage(String namespace, String message) {
    client.sendMessage(namespace, message);
  }

  /** Forgets the running application and the receiver's status. */
  void resetState() {
    application = null;
    status = null;
    firstApplicationStatus = false;
    firstDeviceStatus = false;
  }

  void applyState(internal.LaunchInfo state) {
    application = state;
  }

  /** Takes the receiver's status; right after connecting each part of it is news, later only a change. */
  static void applyStatus(CastSession session, internal.StatusMessage message) {
    internal.StatusMessage old = session.status;
    // For example, with the old status naming application A and a new one naming A again, nothing
    // is logged unless firstApplicationStatus was set; the volume is checked the same way against
    // firstDeviceStatus.
    if (session.firstApplicationStatus || old == null
        || !TextUtils.equals(old.getApplicationId(), message.getApplicationId())) {
      LOG.debug("Receiver application: %s", message.getApplicationId());
    }
    if (session.firstDeviceStatus || old == null || old.getVolume() != message.getVolume()) {
      LOG.debug("Receiver volume: %s", message.getVolume());
    }
    // Both flags are cleared after any one status, so only the first status after they are set is
    // logged in full.
    session.firstApplicationStatus = false;
    session.firstDeviceStatus = false;
    session.status = message;
  }

  /** The application launched or joined runs now, and is the one kept for after a disconnect. */
  static void applyLaunchedApplication(CastSession session, internal.LaunchInfo info) {
    session.applyState(info);
    // resetState never clears savedState, so it survives a disconnect and is applied again
    // afterwards.
    session.savedState = info;
  }

  static void setFirstApplicationStatus(CastSession session, boolean first) {
    session.firstApplicationStatus = first;
  }

  static void setFirstDeviceStatus(CastSession session, boolean first) {
    session.firstDeviceStatus = first;
  }

  /** A disconnected session takes no more messages. */
  static void clearNamespaceCallbacks(CastSession session) {
    synchronized (session.namespaceCallbacks) {
      session.namespaceCallbacks.clear();
    }
  }

  /**
   * Starts at 1; OnDisconnectedTask sets it back to 1.
   */
  int connectionState = 1;
  final List<SessionListener> listeners = new ArrayList<>();
  final Map<String, Cast.NamespaceCallback> namespaceCallbacks = new HashMap<>();
  final CastDevice device;
  final Cast.Listener castListener;
  internal.LaunchInfo application;
  internal.LaunchInfo savedState;
  internal.StatusMessage status;

  private boolean firstApplicationStatus;
  private boolean firstDeviceStatus;
  private final internal.CastClient client;
}
