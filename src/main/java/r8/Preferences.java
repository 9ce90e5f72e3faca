package r8;

import android.content.SharedPreferences;

/**
 * A named store of settings (the app's SharedPreferences of that name).
 */
public class Preferences {
    private final SharedPreferences preferences;

    Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
