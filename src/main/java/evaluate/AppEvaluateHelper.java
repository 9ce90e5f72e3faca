package evaluate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import app.startup.ActivityMonitor;
import common.DimenUtils;

/**
 * The prompt asking the user to rate the app in the store, on the screen in front; once the user
 * went to rate it, it no longer shows.
 */
public final class AppEvaluateHelper {
    private static final String PREFS = "app_evaluate";
    private static final String KEY_RATED = "rated";

    private AppEvaluateHelper() {
    }

    public static void show() {
        final Activity activity = ActivityMonitor.getResumedActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.w5_g7_app_evaluate_message)
                .setPositiveButton(R.string.w5_g7_app_evaluate_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_RATED, true).apply();
                        DimenUtils.handleGameDownload(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton(R.string.w5_g7_app_evaluate_later, null)
                .show();
    }
}
