package app.bridge;

import android.content.SharedPreferences;

/** Millisecond values of the startup store, kept in its preferences file; null means not recorded. */
public final class StartupPrefs {
    private final SharedPreferences preferences;

    public StartupPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Long getLong(String key) {
        return preferences.contains(key) ? Long.valueOf(preferences.getLong(key, 0L)) : null;
    }

    public Long read(String key) {
        return getLong(key);
    }

    /** Stores value under key; null removes the key. */
    public void put(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putLong(key, value.longValue());
        }
        editor.apply();
    }
}
