/*
 * When run, reports the stored removal reason to the session's castListener through onRemoved,
 * without changing any session state.
 */
package app.cast.session;

final class OnRemovedTask implements Runnable {
  OnRemovedTask(SessionHolder owner, int reason) {
    this.owner = owner;
    this.reason = reason;
  }

  public void run() {
    SessionHolder owner = this.owner;
    int reason = this.reason;

    owner.session.castListener.onRemoved(reason);
   }

  private final SessionHolder owner;

  private final int reason;
}
