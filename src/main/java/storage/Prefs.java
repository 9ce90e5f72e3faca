package storage;

/**
 * The app's default settings store.
 */
public final class Prefs {
    private Prefs() {
    }

    public static prefs.PreferenceManager get() {
        return prefs.PreferenceManager.getDefault();
    }
}
