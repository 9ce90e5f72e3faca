package com.tormelin.setting;

import java.lang.ref.WeakReference;

/**
 * The account security page's rows ask it, held weakly, to log the account off for good.
 */
public class AccountSecurityCallback implements AccountSecurityActivity.ActionCallback {
    private final WeakReference<AccountSecurityActivity> activityRef;

    public AccountSecurityCallback(WeakReference<AccountSecurityActivity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onAction() {
        AccountSecurityActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.openLogoffConfirm();
        }
    }
}
