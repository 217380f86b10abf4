// Stand-in for Play services' internal cast usage log (not served): writes each used feature to
// the Android log under the tag "CastUsage".
package com.google.android.gms.internal.cast;

import android.util.Log;

public final class UsageLog {

	private UsageLog() {}

	public static void log(UsageFeature feature) {
		Log.i("CastUsage", feature.name());
	}
}
