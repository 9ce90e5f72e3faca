package tools;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.ApplicationInit;

import java.util.Date;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return dimen.DimenUtils.dpToPx(dp);
    }

    /**
     * The date as milliseconds since the epoch; 0 for none.
     */
    public static long convertTime(Date date) {
        return date == null ? 0L : date.getTime();
    }

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isNotificationAllowed() {
        return NotificationManagerCompat.from(ApplicationInit.appContext).areNotificationsEnabled();
    }
}
