package app.cast.session;

final class OnRemovedTask implements Runnable {
  OnRemovedTask(SessionHolder owner, int reason) {
    this.owner = owner;
    this.index = reason;
  }

  public void run() {
    SessionHolder owner = this.owner;
    int index = this.index;

    // castListener is not null-checked; it must be set before this task runs.
    owner.session.castListener.onRemoved(index);
   }

  private final SessionHolder owner;

  private final int index;
}
