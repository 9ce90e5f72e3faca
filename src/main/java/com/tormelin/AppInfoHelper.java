/*
 * Reads the app's manifest meta-data and version information from the PackageManager, returning ""
 * or 0 instead of throwing when the package cannot be found. getMetaData and getMetaValue both
 * call getMetaDataTrimmed with no extra prefix, so they strip only META_PREFIX.
 */
package com.tormelin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoHelper {
    public static final String META_PREFIX = "prefix_";

    public static String getMetaData(Context context, String key) {
        return getMetaDataTrimmed(context, key, null);
    }

    public static String getMetaValue(Context context, String key) {
        return getMetaDataTrimmed(context, key, null);
    }

    /**
     * Reads a manifest meta-data value, strips the trimmed prefix if present, then a leading
     * META_PREFIX, and trims. For example, "prefix_abc " gives "abc". A missing key or an unknown
     * package yields "".
     */
    public static String getMetaDataTrimmed(Context context, String key, String prefix) {
        String packageName = context.getPackageName();
        String value = "";
        try {
            // GET_META_DATA is needed for the PackageManager to fill in metaData on the returned
            // ApplicationInfo.
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(key)) {
                value = String.valueOf(applicationInfo.metaData.get(key));
                if (prefix != null) {
                    // The caller's prefix is trimmed, but the value is trimmed only at the end, so
                    // " prefix_abc" matches neither prefix and gives "prefix_abc".
                    prefix = prefix.trim();
                }
                // The caller's prefix is removed before META_PREFIX, so with the prefix "a_" the
                // value "a_prefix_x" gives "x".
                if (!TextUtils.isEmpty(prefix) && value.startsWith(prefix)) {
                    value = value.substring(prefix.length());
                }
                if (value.startsWith(META_PREFIX)) {
                    value = value.substring(META_PREFIX.length());
                }
            } else {
                value = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (value == null) {
            return "";
        }
        return value.trim();
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that cannot be found gives a version code of 0.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        String versionName;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        // A null versionName becomes "", so this method never returns null.
        if (versionName == null) {
            return "";
        }
        return versionName;
    }
}
