package config;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.SettingManager;

/**
 * How the reader reads chapter files: in direct-file mode it opens the downloaded chapter file
 * itself; otherwise it reads a copy that is refreshed when the download changes (the default).
 * The mode is the "directFileMode" reading setting.
 */
public final class ReadConfig {
    public static final String KEY_DIRECT_FILE_MODE = "directFileMode";

    private ReadConfig() {
    }

    public static boolean isDirectFileMode() {
        if (ApplicationInit.app == null) {
            return false;
        }
        return ApplicationInit.app.getSharedPreferences(SettingManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DIRECT_FILE_MODE, false);
    }
}
