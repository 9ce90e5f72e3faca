package t4;

import com.tormelin.AppSettings;

public class ActivityUtils {
    public static String getAndroidId() {
        return AppSettings.getAndroidId();
    }
}
