package com.tormelin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoHelper {
    public static final String META_PREFIX = "prefix_";

    public static String getMetaData(Context context, String str) {
        return getMetaDataTrimmed(context, str, null);
    }

    public static String getMetaValue(Context context, String str) {
        return getMetaDataTrimmed(context, str, null);
    }

    /**
     * Reads a manifest meta-data value, strips the trimmed str2 prefix if present, then a leading
     * META_PREFIX, and trims. For example, "prefix_abc " gives "abc". A missing key or an unknown
     * package yields "".
     */
    public static String getMetaDataTrimmed(Context context, String str, String str2) {
        String packageName = context.getPackageName();
        String str3 = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, 128);
            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(str)) {
                // Non-string values are turned into text, and a null value becomes "null".
                str3 = String.valueOf(applicationInfo.metaData.get(str));
                if (str2 != null) {
                    str2 = str2.trim();
                }
                if (!TextUtils.isEmpty(str2) && str3.startsWith(str2)) {
                    str3 = str3.substring(str2.length());
                }
                if (str3.startsWith("prefix_")) {
                    // 7 is the length of META_PREFIX.
                    str3 = str3.substring(7);
                }
            } else {
                str3 = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (str3 == null) {
            return "";
        }
        return str3.trim();
    }

    /**
     * Returns 0 if the package info cannot be found.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Never returns null. A failed lookup or a missing versionName gives "".
     */
    public static String getVersionName(Context context) {
        String str;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            str = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            str = "";
        }
        if (str == null) {
            return "";
        }
        return str;
    }
}
