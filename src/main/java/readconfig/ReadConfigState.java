package readconfig;

/**
 * Whether the reader's settings were set up in this process, and whether they changed since the
 * reader last applied them (the settings screen sets changed; the reader clears it on resume).
 */
public final class ReadConfigState {
    public static volatile boolean changed;
    private static volatile boolean initialized;

    private ReadConfigState() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize() {
        initialized = true;
        changed = false;
    }
}
