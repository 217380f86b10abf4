// Stand-in for Play services' internal cast usage log (not served): writes each used feature to
// the Android log under the tag "CastUsage".
package com.google.android.gms.internal.cast;

import android.util.Log;

public final class s7_2 {

	private s7_2() {}

	public static void b(k6_2 feature) {
		Log.i("CastUsage", feature.name());
	}
}
