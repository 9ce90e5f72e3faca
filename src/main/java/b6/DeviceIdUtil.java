package b6;

import android.content.Context;

import helper.DimenUtils;

public class DeviceIdUtil {
    /**
     * The id the back end knows this device by.
     */
    public static String getDeviceId(Context context) {
        return DimenUtils.getUniqueDeviceId();
    }
}
