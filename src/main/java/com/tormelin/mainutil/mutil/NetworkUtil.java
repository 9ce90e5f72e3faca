/*
 * Reports whether the device's active network is connected Wi-Fi.
 */
package com.tormelin.mainutil.mutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * True when the active network is connected Wi-Fi.
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, a network still connecting, or a mobile or
        // other non-Wi-Fi type all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
