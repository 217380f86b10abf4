// Stand-in for Play services' cast application connection result (play-services-cast, not
// served): the receiver application a device client launched or joined.
package internal;

public final class LaunchInfo {

	private final String applicationId;

	LaunchInfo(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}
}
