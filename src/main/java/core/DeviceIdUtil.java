/*
 * Gives the device's Android id as the app's settings hold it.
 */
package core;

import com.tormelin.AppSettings;

public class DeviceIdUtil {
    public static String getAndroidId() {
        return AppSettings.getAndroidId();
    }
}
