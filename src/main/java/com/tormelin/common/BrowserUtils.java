package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tormelin.zone.CDWebViewActivity;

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

    /**
     * Opens a web address: in the app's web page (inApp) or in the device's browser; tracked adds
     * an analytics event of the opening, newTask opens it in a task of its own.
     */
    public static void openUrl(Activity activity, String url, String from, int type, boolean inApp, boolean tracked, boolean newTask) {
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        if (tracked) {
            app.tracking.Analytics.getInstance().logEvent("open_url", from + "," + type);
        }
        Intent intent;
        if (inApp) {
            intent = new Intent(activity, CDWebViewActivity.class);
            intent.putExtra(CDWebViewActivity.KEY_URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(activity, intent, from, type);
    }
}
