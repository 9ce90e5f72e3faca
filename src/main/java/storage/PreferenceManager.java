package storage;

/**
 * The app's settings store, as the callers in this package's name reach it: the default store of
 * {@link prefs.PreferenceManager}.
 */
public final class PreferenceManager {
    private PreferenceManager() {
    }

    public static prefs.PreferenceManager getPreferences() {
        return prefs.PreferenceManager.getDefault();
    }

    public static Preferences get(String name) {
        return new Preferences(name);
    }
}
