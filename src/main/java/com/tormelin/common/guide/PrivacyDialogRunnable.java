package com.tormelin.common.guide;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Shows the privacy dialog only if the activity behind the weak reference still exists.
 */
class PrivacyDialogRunnable implements Runnable {

    final Guide2Activity activity;
    final WeakReference reference;
    final Bundle bundle;

    PrivacyDialogRunnable(Guide2Activity activity, WeakReference reference, Bundle bundle) {
        this.activity = null;
        this.reference = reference;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Reads through the weak reference rather than the strong field.
        Guide2Activity activity = (Guide2Activity) this.reference.get();
        if (activity == null)
            return;
        activity.showPrivacyDialog(bundle);
    }
}
