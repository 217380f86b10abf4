/*
 * Runs on the main thread, posted by SessionHolder.onDisconnected, and winds a session down in a
 * fixed order.
 */
package app.cast.session;

final class OnDisconnectedTask implements Runnable {
  OnDisconnectedTask(SessionHolder owner, int status) {
    this.owner = owner;
    this.status = status;
  }
  
  /**
   * Sets state 1 and reports onDisconnected with the stored code. The reset runs before savedState
   * is applied, so the saved state is applied last.
   */
  public final void run() {
    SessionHolder owner = this.owner;
    int status = this.status;

    // Callbacks are cleared before listeners hear of the disconnect, so any that a listener
    // registers again are kept.
    CastSession.clearNamespaceCallbacks(owner.session);
    owner.session.connectionState = 1;
    // The list is locked while it is walked, matching the lock in CastSession.addListener.
    synchronized (owner.session.listeners) {
      for (SessionListener listener : owner.session.listeners) {
        listener.onDisconnected(status);
      }
    }
    owner.session.resetState();
    owner.session.applyState(owner.session.savedState);
  }
  
  private final SessionHolder owner;
  
  private final int status;
}
