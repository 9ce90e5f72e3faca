package feature;

import android.content.Context;

import app.prefs.PreferenceManager;

/**
 * Switches of the app's modules by number (12: the subscription entries of the pay pages). A
 * module is open unless the stored switch for it says 0.
 */
public final class ModuleSwitch {
    static final String KEY_PREFIX = "module_switch_";

    private ModuleSwitch() {
    }

    public static boolean isOpen(Context context, int moduleId) {
        return PreferenceManager.getDefault().getInt(KEY_PREFIX + moduleId, 1) != 0;
    }
}
