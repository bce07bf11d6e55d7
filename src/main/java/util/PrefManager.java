package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, kept in one SharedPreferences file.
 */
public final class PrefManager {
    private static PrefManager instance;
    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
