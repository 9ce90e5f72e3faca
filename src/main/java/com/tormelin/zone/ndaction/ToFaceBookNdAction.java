/*
 * Opens a fixed page for the facebook action. It picks a URI by the installed version of the
 * com.facebook.katana package, uses the web address when the package is absent, and starts the
 * result through BrowserUtils with the application context.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.common.BrowserUtils;

import callback.ActionCallback;

public class ToFaceBookNdAction extends NdActionHandler {

    public ToFaceBookNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "facebook";
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        if (params == null) {
            return -1;
        }

		/*
         * Uses the Facebook app's URI scheme when the app is installed,
		 * otherwise opens the page's web address.
		 */
        PackageManager packageManager = ApplicationInit.applicationContext.getPackageManager();
        String url = "https://www.facebook.com/examplebookpage/"; // fall back if
        // facebook is not
        // installed
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leaves url at the web address.
            int versionCode = packageManager
                    .getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { // newer versions of fb app
                url = "fb://facewebmodal/f?href=https://www.facebook.com/examplebookpage/";
            } else { // older versions of fb app
                url = "fb://page/examplebookpage";
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        intent.setData(Uri.parse(url));
        BrowserUtils.startActivity(ApplicationInit.applicationContext, intent, "ToFaceBookNdAction", 3);
        // Returns 0 whatever BrowserUtils.startActivity does; only a null params gives -1.
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

}
