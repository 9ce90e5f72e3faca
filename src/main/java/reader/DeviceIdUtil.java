/*
 * Returns the device IMEI by passing the context to ImeiUtil.
 */
package reader;

import android.content.Context;

import helper.ImeiUtil;

public class DeviceIdUtil {
    public static String getImei(Context context) {
        return ImeiUtil.getImei(context);
    }
}
