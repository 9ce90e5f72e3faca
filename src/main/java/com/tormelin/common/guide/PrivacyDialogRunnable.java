/*
 * Posted from Guide2Activity.initAfterIdle to show the privacy dialog on the main thread with the
 * saved bundle from onCreate.
 */
package com.tormelin.common.guide;

import android.os.Bundle;

import java.lang.ref.WeakReference;

class PrivacyDialogRunnable implements Runnable {

    final WeakReference reference;
    final Bundle bundle;

    PrivacyDialogRunnable(WeakReference reference, Bundle bundle) {
        this.reference = reference;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Holds the activity only through the weak reference.
        Guide2Activity activity = (Guide2Activity) this.reference.get();
        // The activity is gone, so no dialog is shown.
        if (activity == null)
            return;
        activity.showPrivacyDialog(bundle);
    }
}
