// Stand-in for Play services' CastDevice (play-services-cast, not served): a cast device's id and
// name, carried in the extras of its media route.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	private static final String EXTRA_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
	private static final String EXTRA_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

	private final String deviceId;
	private final String friendlyName;

	public CastDevice(String deviceId, String friendlyName) {
		this.deviceId = deviceId;
		this.friendlyName = friendlyName;
	}

	/** The device whose extras the bundle holds, or null. */
	public static CastDevice getFromBundle(Bundle extras) {
		// Reads two string extras, where the real class reads the device as a single parcelable
		// extra.
		String id = extras == null ? null : extras.getString(EXTRA_ID);
		return id == null ? null : new CastDevice(id, extras.getString(EXTRA_NAME));
	}

	public void putInBundle(Bundle extras) {
		extras.putString(EXTRA_ID, deviceId);
		extras.putString(EXTRA_NAME, friendlyName);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getFriendlyName() {
		return friendlyName;
	}
}
