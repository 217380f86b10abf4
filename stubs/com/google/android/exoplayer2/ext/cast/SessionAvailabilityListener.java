// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener (extension-cast 2.14.2 is
// not served): told when a cast session comes and goes.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {

	void onCastSessionAvailable();

	void onCastSessionUnavailable();
}
