/*
 * Thin wrapper over android.util.Log with a fixed tag. It formats with Locale.ROOT, so numbers
 * look the same whatever the device language.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Tagged log of the cast slice; messages are String.format patterns.
 */
public final class Logger {

	public Logger(String tag) {
		this.tag = tag;
	}

	public void debug(String format, Object... args) {
		Log.d(tag, String.format(Locale.ROOT, format, args));
	}

	/**
	 * The throwable's stack trace is logged after the message.
	 */
	public void error(Throwable error, String format, Object... args) {
		Log.e(tag, String.format(Locale.ROOT, format, args), error);
	}

	private final String tag;

}
