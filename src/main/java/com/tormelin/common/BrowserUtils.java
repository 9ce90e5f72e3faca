package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BrowserUtils {
    /**
     * Starts the intent, from a non-activity context in a new task; from names the caller and
     * type its kind of link, for the log.
     */
    public static void startActivity(Context context, Intent intent, String from, int type) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Log.i("BrowserUtils", from + " (" + type + ") opens " + intent.getData());
        context.startActivity(intent);
    }
}
