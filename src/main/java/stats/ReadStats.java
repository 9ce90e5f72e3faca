package stats;

import com.tormelin.ApplicationInit;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;
import readstat.ReadTimeRecorder;

/**
 * Reports how long the reading session lasted, when the reader exits.
 */
public final class ReadStats {
    private ReadStats() {
    }

    public static void flush() {
        Map<String, String> params = new HashMap<>();
        params.put("read_millis", String.valueOf(ReadTimeRecorder.getElapsed()));
        Analytics.getInstance().logEvent(ApplicationInit.appContext, "read_time", params);
    }
}
