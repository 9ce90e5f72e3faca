package readstat;

import android.os.SystemClock;

/**
 * The clock of the current reading session; reset when the reader closes, so the next book
 * counts from its own opening.
 */
public final class ReadTimeRecorder {
    private static volatile long sessionStart = SystemClock.elapsedRealtime();

    private ReadTimeRecorder() {
    }

    public static long getElapsed() {
        return SystemClock.elapsedRealtime() - sessionStart;
    }

    public static void reset() {
        sessionStart = SystemClock.elapsedRealtime();
    }
}
