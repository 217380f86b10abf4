/*
 * When run, sets the session's connectionState to 3 and passes the stored status to each
 * listener's onConnectionSuspended.
 */
package app.cast.session;

final class OnSuspendedTask implements Runnable {
  OnSuspendedTask(SessionHolder owner, int status) {
    this.owner = owner;
    this.status = status;
  }

  public void run() {
    SessionHolder owner = this.owner;
    final int status = this.status; 

    owner.session.connectionState = 3;
    // The listener collection stays locked for the whole loop.
    synchronized (owner.session.listeners) {
      for (SessionListener listener : owner.session.listeners) {
        listener.onConnectionSuspended(status);
      }
    }
  }

  private final SessionHolder owner;

  private final int status;
}
