package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.ApplicationInit;

/**
 * Sizes in pixels, the fast-click guard, and the saved state of the web games the links open
 * (0 unknown, 1 an app version to download, 2 played on the web).
 */
public final class DimenUtils {
    private static final String GAME_PREFS = "web_game_state";

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return dimen.DimenUtils.dpToPx(dp);
    }

    public static int[] getScreenSize() {
        return dimen.DimenUtils.getScreenSize();
    }

    public static boolean isFastClick(int key, long intervalMillis) {
        return screen.DimenUtils.isFastClick(key, intervalMillis);
    }

    public static int getGameState(String gameId) {
        return ApplicationInit.appContext.getSharedPreferences(GAME_PREFS, Context.MODE_PRIVATE).getInt(gameId, 0);
    }

    public static void saveGameState(String gameId, int state) {
        ApplicationInit.appContext.getSharedPreferences(GAME_PREFS, Context.MODE_PRIVATE).edit().putInt(gameId, state).apply();
    }

    /**
     * Opens the store page of the game's app.
     */
    public static void handleGameDownload(Activity activity, String packageName) {
        if (activity == null || packageName == null || packageName.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
