// Stand-in for Play services' internal cast usage-event enum (not served): the features the
// usage log records.
package com.google.android.gms.internal.cast;

public enum UsageFeature {
	CAST_DEFAULT_MEDIA_ROUTER_DIALOG
}
