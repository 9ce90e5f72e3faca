package startup;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.util.HashMap;

import app.startup.StartupTracker;
import tracking.StatReporter;

/**
 * Reports how fast the home screen comes up: when it is created, and on a cold launch the time
 * from the process start to the first screen.
 */
public final class LaunchReporter {
    private LaunchReporter() {
    }

    public static void reportCreate() {
        HashMap<String, Object> args = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            args.put("sinceProcessStart", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        }
        StatReporter.reportEvent("HomeCreate", args);
    }

    public static void reportColdLaunch() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("firstScreenMillis", StartupTracker.getColdStartMillis());
        StatReporter.reportEvent("ColdLaunch", args);
    }
}
