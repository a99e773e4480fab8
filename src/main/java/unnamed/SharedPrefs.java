/*
 * Holds one static SharedPreferences, set by init, which BrowserApp calls in its onCreate; a get
 * or put before that throws NullPointerException. Reads branch on the type of the default and
 * writes branch on the type of the value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: a static key/value store over SharedPreferences, typed by the default value
 * (Boolean, Integer, Long or String). Java calls get/put, Kotlin getValue/setValue.
 */
public class SharedPrefs {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            // A value of another type stored under the same key makes this read throw
            // ClassCastException.
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        // Any default that is not Boolean, Integer or Long is cast to String, so a Float default
        // throws ClassCastException, while a null default reads as a String.
        return preferences.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value type is written as a String; a null value removes the key.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, but the next get sees the new value at once.
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public static void setValue(String key, Object value) {
        put(key, value);
    }
}
