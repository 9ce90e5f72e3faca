package popup;

/**
 * The pop-ups the app has shown: each key with the time it last showed.
 */
public final class ShownPopups {
    private static final String KEY_PREFIX = "popup_shown_";

    private ShownPopups() {
    }

    /** The pop-up of key shows now. */
    public static void markShown(String key) {
        prefs.PreferenceManager.getDefault().putLong(KEY_PREFIX + key, System.currentTimeMillis());
    }
}
