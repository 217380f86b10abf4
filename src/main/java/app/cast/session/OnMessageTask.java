/*
 * Defers a status update: when run, it hands the stored internal.StatusMessage to
 * CastSession.applyStatus for the holder's session.
 */
package app.cast.session;

final class OnMessageTask implements Runnable {
  OnMessageTask(SessionHolder owner, internal.StatusMessage message) {
    this.owner = owner;
    this.message = message;
  }
  
  public final void run() {
    SessionHolder owner = this.owner;
    internal.StatusMessage message = this.message;
    CastSession.applyStatus(owner.session, message);
  }
  
  private final SessionHolder owner;
  
  private final internal.StatusMessage message;
}
