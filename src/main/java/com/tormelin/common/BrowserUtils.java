package com.tormelin.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
        try {
            startActivity(activity, intent, from, type);
        } catch (ActivityNotFoundException e) {
            Log.i("BrowserUtils", from + " (" + type + ") found nothing to open " + url);
        }
    }

    /**
     * Opens a web address for a result under requestCode: in the app's web page (inApp) or in the
     * device's browser. False when the address is empty or nothing can open it.
     */
    public static boolean openWebPage(Activity activity, String url, String from, boolean inApp, int requestCode, boolean newTask, int type) {
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent;
        if (inApp) {
            intent = new Intent(activity, CDWebViewActivity.class);
            intent.putExtra(CDWebViewActivity.KEY_URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        return startForResult(activity, intent, from, requestCode, newTask, type);
    }

    /**
     * Opens a web address for a result under requestCode in the app that handles its link (an app
     * link opens that app, else the browser); where none does, in the app's web page (inApp) or
     * not at all. False when nothing opened it.
     */
    public static boolean openUrlOrApp(Activity activity, String url, String from, int requestCode, boolean inApp, boolean tracked, boolean newTask, int type) {
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        if (tracked) {
            app.tracking.Analytics.getInstance().logEvent("open_url", from + "," + type);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (startForResult(activity, intent, from, requestCode, newTask, type)) {
            return true;
        }
        return inApp && openWebPage(activity, url, from, true, requestCode, newTask, type);
    }

    /**
     * Starts the intent (a browser's, mostly); false when there is no activity or nothing takes it.
     */
    public static boolean openIntent(Activity activity, Intent intent, String from) {
        if (activity == null || intent == null) {
            return false;
        }
        Log.i("BrowserUtils", from + " opens " + intent.getData());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a web address in a browser (external; browserPackage, when given, names the one) or
     * in the app's web page; tracked adds an analytics event, newTask opens it in a task of its
     * own. False when the address is empty or nothing opened it.
     */
    public static boolean openUrl(Activity activity, String url, String from, String browserPackage,
                                  boolean external, boolean tracked, boolean newTask) {
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        if (tracked) {
            app.tracking.Analytics.getInstance().logEvent("open_url", from);
        }
        Intent intent;
        if (external) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (browserPackage != null) {
                intent.setPackage(browserPackage);
            }
        } else {
            intent = new Intent(activity, CDWebViewActivity.class);
            intent.putExtra(CDWebViewActivity.KEY_URL, url);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return openIntent(activity, intent, from);
    }

    /** As the form above, untracked and in the same task. */
    public static boolean openUrl(Activity activity, String url, String from, boolean external,
                                  String browserPackage, boolean newTask) {
        return openUrl(activity, url, from, browserPackage, external, false, newTask);
    }

    private static boolean startForResult(Activity activity, Intent intent, String from, int requestCode, boolean newTask, int type) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Log.i("BrowserUtils", from + " (" + type + ") opens " + intent.getData());
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
