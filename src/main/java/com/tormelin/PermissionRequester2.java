/*
 * Requests runtime permissions for one activity and reports the outcome through an ArrayCallback:
 * onSecond when all are granted, onFirst otherwise. requestPermissions answers at once when
 * everything is already granted; otherwise it asks the system and keeps the callback for
 * onRequestPermissionsResult, so the activity must forward its results there.
 */
package com.tormelin;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PermissionRequester2
{
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    public static final int REQUEST_CODE = 653;

    /**
     * Overwritten by every request that needs a prompt, so only the latest one receives the
     * result.
     */
    public ArrayCallback pendingCallback;
    public Activity activity;

    public PermissionRequester2(Activity activity)
    {
        this.activity = activity;
    }

    public static boolean allGranted(int...grantResults)
    {
        // An empty result array counts as not granted, so the callback gets onFirst.
        if (grantResults.length == 0) return false;
        boolean allGranted = true;
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE)
        {
            if (allGranted(grantResults))
            {
                if (pendingCallback != null)
                    pendingCallback.onSecond(permissions);
            }
            else
            {
                if (pendingCallback != null)
                    pendingCallback.onFirst(permissions);
            }
        }
    }

    public void requestPermissions(String[] permissions, ArrayCallback callback)
    {
        boolean permissionOk = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                permissionOk = false;
            }
        }
        if (permissionOk) {
            callback.onSecond(permissions);
        } else {
            activity.requestPermissions(permissions, REQUEST_CODE);
            pendingCallback = callback;
        }
    }
}
