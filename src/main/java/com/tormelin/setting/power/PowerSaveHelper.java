package com.tormelin.setting.power;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the reading screen on while it is enabled (listening, auto reading), and lets it go off
 * by the usual time otherwise. refresh applies the state again when the screen comes back.
 */
public class PowerSaveHelper {
    private final Activity activity;
    private boolean enabled;

    public PowerSaveHelper(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public void refresh() {
        if (activity.isFinishing()) {
            return;
        }
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
