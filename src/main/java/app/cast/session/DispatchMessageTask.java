/*
 * Delivers one received message when run: it looks up the callback registered for the message's
 * namespace and hands it the session's device, the namespace and the payload.
 */
package app.cast.session;

final class DispatchMessageTask implements Runnable {
  DispatchMessageTask(SessionHolder owner, String namespace, String payload) {
    this.owner = owner;
    this.namespace = namespace;
    this.payload = payload;
  }

  public final void run() {
    SessionHolder owner = this.owner;
    String namespace = this.namespace;
    String payload = this.payload;
    Cast.NamespaceCallback callback;

    // The map lock covers only the lookup; the callback runs after the lock is released.
    synchronized (owner.session.namespaceCallbacks) {
      callback = owner.session.namespaceCallbacks.get(namespace);
    }

    if (callback != null) {
      callback.onMessageReceived(owner.session.device, namespace, payload);
    } else {
      CastSession.LOG.debug("Discarded message for unknown namespace '%s'", namespace);
    }
  }

  private final SessionHolder owner;
  private final String namespace;
  private final String payload;
}
