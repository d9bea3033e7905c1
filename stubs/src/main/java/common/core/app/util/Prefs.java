// Replacement for the maker's common library: Prefs, written from the app's callers.
package common.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps settings in SharedPreferences, every value stored as text; a missing key reads as "".
 */
public class Prefs {
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * The stored text, or "" when the key was never stored.
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * The stored text, or "" when the key was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Stores the value as its text, e.g. 42 as "42" and true as "true".
     */
    public void put(String key, Object value) {
        putString(key, String.valueOf(value));
    }

    /**
     * A null value removes the key, so it reads as "" again.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }
}
