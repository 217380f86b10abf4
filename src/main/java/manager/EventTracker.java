/*
 * Writes one info log line per channel opening, as type, name and URL joined by " | ", under the
 * class's simple name.
 */
package manager;

import android.util.Log;

/**
 * Logs which channel is opened, and how.
 */
public class EventTracker {

    private static final String TAG = EventTracker.class.getSimpleName();
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logChannel(String type, String name, String url) {
        Log.i(TAG, type + " | " + name + " | " + url);
    }
}
