package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The system bars and the display cutout: their sizes, and the window flags that draw the app
 * under a see-through status bar or hide the navigation bar.
 */
public final class SmartBarUtils {
    /**
     * The cutout's height at the top of the screen, as last measured on a resumed screen.
     */
    private static int cutoutTop;

    private SmartBarUtils() {
    }

    /**
     * Measures the cutout at the top of the activity's window and keeps it for the paddings.
     */
    public static int getDisplayCutOutSize(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return cutoutTop;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            DisplayCutout cutout = insets.getDisplayCutout();
            cutoutTop = cutout == null ? 0 : cutout.getSafeInsetTop();
        }
        return cutoutTop;
    }

    /**
     * Screens are laid out under the status bar wherever the system can make it see-through.
     */
    public static boolean isTranslucentApply() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The room a screen leaves at its top for the status bar it draws under (or the cutout, when
     * that is taller); 0 where it is not drawn under the status bar.
     */
    public static int getNavigationBarPaddingTop(Context context) {
        if (!isTranslucentApply()) {
            return 0;
        }
        return Math.max(getSystemDimen(context, "status_bar_height"), cutoutTop);
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static void setTranslucentStatus(Activity activity) {
        if (!isTranslucentApply()) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Hides the navigation bar; a swipe from the edge shows it for a while.
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /** Dark icons on the status bar, over a light top bar. */
    public static void setStatusBarDarkMode(Activity activity) {
        setStatusBarIcons(activity, true);
    }

    /** Light icons on the status bar, over a dark or see-through top. */
    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarIcons(activity, false);
    }

    private static void setStatusBarIcons(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
