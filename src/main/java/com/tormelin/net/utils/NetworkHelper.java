/*
 * Reports whether the active network is connected, using the application context so callers need
 * none; isAvailable and isNetworkAvailable give the same answer.
 */
package com.tormelin.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;

/**
 * Whether the device has a network connection now.
 */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no connection.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        return isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }
}
