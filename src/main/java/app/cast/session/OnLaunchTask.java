/*
 * Defers applying a launch result: when run, it passes the stored internal.LaunchInfo to
 * CastSession.applyLaunchedApplication for the holder's session.
 */
package app.cast.session;

final class OnLaunchTask implements Runnable {
  OnLaunchTask(SessionHolder owner, internal.LaunchInfo info) {
    this.owner = owner;
    this.launchInfo = info;
  }
  
  public final void run() {
    SessionHolder owner = this.owner;
    internal.LaunchInfo launchInfo = this.launchInfo;
    CastSession.applyLaunchedApplication(owner.session, launchInfo);
  }
  
  private final SessionHolder owner;
  
  private final internal.LaunchInfo launchInfo;
}
