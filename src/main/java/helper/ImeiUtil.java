package helper;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The IMEI where the app may read it; "" where the system refuses (Android 10 and later).
 */
public class ImeiUtil {
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
