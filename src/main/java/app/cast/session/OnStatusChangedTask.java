/*
 * Applies the outcome of a connection attempt when run, updating the session's connection state
 * and notifying every registered listener.
 */
package app.cast.session;

final class OnStatusChangedTask implements Runnable {
  OnStatusChangedTask(SessionHolder owner, int status) {
    this.owner = owner;
    this.status = status;
  }

  public void run() {
    SessionHolder owner = this.owner;
    int status = this.status; 

    // Status 0 counts as success; both first-status flags are set before listeners hear
    // onConnected.
    if (status == 0) {
      owner.session.connectionState = 2;
      CastSession.setFirstApplicationStatus(owner.session, true);
      CastSession.setFirstDeviceStatus(owner.session, true);
      synchronized (owner.session.listeners) {
        for (SessionListener listener : owner.session.listeners) {
          listener.onConnected();
        }
      }
    } else {
      owner.session.connectionState = 1;
      synchronized (owner.session.listeners) {
        for (SessionListener listener : owner.session.listeners) {
          listener.onConnectionFailed(status);
        }
      }
      // State is reset only after listeners have been told the failure code.
      owner.session.resetState();
    }
  }

  private final SessionHolder owner;

  private final int status;
}
