package permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-usage permission (the system's usage access): whether the app has it, and the settings
 * pages where the user grants it.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** The usage access page for this app, then the one for all apps. */
    public static List<Intent> getUsageSettingsIntents(Context context) {
        List<Intent> intents = new ArrayList<>();
        intents.add(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
        intents.add(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        return intents;
    }
}
