/*
 * Typed wrapper over the private "settings" preferences file. setValue stores Booleans and
 * Integers natively and everything else as its toString text. getValue reads back by the requested
 * class and falls back to the default only when the key is absent.
 */
package lb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, typed values in one SharedPreferences file. init runs once, from MyApplication.
 */
public class SettingsPreferences {

    private static SettingsPreferences instance;

    private final SharedPreferences preferences;

    private SettingsPreferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SettingsPreferences(context.getApplicationContext());
    }

    public static SettingsPreferences getInstance() {
        return instance;
    }

    public <T> T getValue(String key, Class<T> type, T defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        // The requested type must match how the key was written: asking for Boolean on a key saved
        // as a String makes SharedPreferences throw ClassCastException. Any other class is read as
        // a String.
        if (type == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, 0);
        } else {
            value = preferences.getString(key, null);
        }
        return type.cast(value);
    }

    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value is stored as a null string, which SharedPreferences treats as removing
            // the key, so getValue then returns the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
