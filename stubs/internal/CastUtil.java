// Stand-in for Play services' internal cast utilities (play-services-cast, not served): equality,
// language tags and JSON times.
package internal;

import java.util.Locale;

public final class CastUtil {

	private CastUtil() {}

	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String toLanguageTag(Locale locale) {
		return locale.toLanguageTag();
	}

	/** Milliseconds as the seconds that cast JSON carries. */
	public static double timeToJson(long millis) {
		return millis / 1000.0;
	}
}
