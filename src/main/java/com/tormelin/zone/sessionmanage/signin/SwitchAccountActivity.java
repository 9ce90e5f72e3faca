package com.tormelin.zone.sessionmanage.signin;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * The sign-in page under the name that the account and pay screens start it by: the login page
 * (UserLoginActivity).
 */
public class SwitchAccountActivity extends UserLoginActivity {
    /**
     * Opens the page; it answers the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SwitchAccountActivity.class), requestCode);
    }
}
