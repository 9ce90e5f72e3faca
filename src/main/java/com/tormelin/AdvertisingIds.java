/*
 * Reads the device's advertising ID through Google Play services, asking first whether Play
 * services report success on this device. The two ready hooks have empty bodies.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import logging.ErrorLogger;
import reporting.CrashReporter;

/**
 * 检测/获取广告标识工具
 */
public class AdvertisingIds {

    public static void onAppReady(Application app) {
    }

    public static void onActivityReady(Activity activity) {
    }


    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = null;
            // Returns null when Play services are unavailable or give no info, and an empty string
            // when any step throws, after logging and reporting it. The client throws when called
            // on the main thread, so that case also lands in the catch.
            if (isGooglePlayAvailable(context)) {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
            return advertisingIdInfo != null ? advertisingIdInfo.getId() : null;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            CrashReporter.report(e);
        }
        return "";
    }

    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
