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

    /** The named store. */
    public static prefs.PreferenceManager getPreferences(String name) {
        return prefs.PreferenceManager.getPrefs(name);
    }

    /** The app's default store, the one {@link prefs.PreferenceManager#getDefault()} opens. */
    public static Preferences getDefault() {
        return get("default");
    }

    public static Preferences get(String name) {
        return new Preferences(name);
    }

    /** Reads the store of the name given from disk in the background. */
    public static void preload(String name) {
        prefs.PreferenceManager.preload(name);
    }

    public static void touch(String name) {
        preload(name);
    }
}
