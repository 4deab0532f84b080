package ralnodor.stickersforwhatsapp.wacode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's flags and counters, in its default SharedPreferences. */
public class TinyDB {
    private final SharedPreferences preferences;

    private TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The framework keeps one SharedPreferences per file, so every instance sees the same values. */
    public static TinyDB getInstance(Context context) {
        return new TinyDB(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
