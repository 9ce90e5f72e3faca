package n9;

import android.widget.TextView;

import java.util.Locale;

/**
 * Playing times as the player's bottom bar shows them: where playback is and how long the
 * episode lasts, both in ms, as "01:05/02:30" (hours before the minutes past an hour).
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long ms) {
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static void setTimeText(TextView textView, int progress, int max) {
        textView.setText(format(progress) + "/" + format(max));
    }
}
