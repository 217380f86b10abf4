// Stand-in for Play services' cast receiver status (play-services-cast, not served): the
// application a receiver runs (null for none) and its volume.
package internal;

public final class StatusMessage {

	private final String applicationId;
	private final double volume;

	StatusMessage(String applicationId, double volume) {
		this.applicationId = applicationId;
		this.volume = volume;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public double getVolume() {
		return volume;
	}
}
