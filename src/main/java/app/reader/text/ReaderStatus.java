package app.reader.text;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tormelin.ApplicationInit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the reader's info strip shows of the device: the time and the battery level.
 */
public final class ReaderStatus {
    /** Battery percent, 0 to 100; -1 where unknown. */
    public final int batteryPercent;
    public final String time;

    public ReaderStatus(int batteryPercent, String time) {
        this.batteryPercent = batteryPercent;
        this.time = time;
    }

    /** The status now; the battery level comes from the system's last battery report. */
    public static ReaderStatus getCurrent() {
        int percent = -1;
        Context context = ApplicationInit.appContext;
        if (context != null) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    percent = level * 100 / scale;
                }
            }
        }
        return new ReaderStatus(percent, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }
}
