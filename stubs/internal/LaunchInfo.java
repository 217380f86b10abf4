// Stand-in for Play services' cast application connection result (play-services-cast, not
// served): the receiver application a device client launched or joined.
package internal;

public final class LaunchInfo {

	private final String applicationId;
	private final String sessionId;
	private final boolean wasLaunched;

	LaunchInfo(String applicationId, String sessionId, boolean wasLaunched) {
		this.applicationId = applicationId;
		this.sessionId = sessionId;
		this.wasLaunched = wasLaunched;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getSessionId() {
		return sessionId;
	}

	/** False when an application already running was joined. */
	public boolean getWasLaunched() {
		return wasLaunched;
	}
}
