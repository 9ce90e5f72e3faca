package util;

public final class ReaderConstants {
    /**
     * The "dstat" (where a link came from) that the app's own audio-book links carry.
     */
    public static final String DEFAULT_DSTAT = "3010";

    private ReaderConstants() {
    }
}
