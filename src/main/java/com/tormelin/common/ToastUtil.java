/*
 * Shows toasts from any thread. runOnMain runs the show at once when the caller is already on the
 * main looper, and otherwise posts it to a Handler on the main looper. Most public methods are
 * aliases that lead to showText (a short toast of the text, skipped when it is null or empty) or
 * to showRes (the string looked up through ApplicationInit.appContext, then showText). A few
 * others set the gravity, offset or duration, or show a view. showDebug and the methods that call
 * it show a toast only when BuildConfig.ENABLE_LOG is set.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.BuildConfig;

/**
 * Short toasts from anywhere; shown on the main thread.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    /**
     * The string is looked up on the caller's thread before the hop to the main thread, so
     * ApplicationInit.appContext must already be set and resId must name a string resource.
     */
    public static void showRes(int resId) {
        showText(ApplicationInit.appContext.getString(resId));
    }

    public static void show(int resId) {
        showRes(resId);
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void showShort(CharSequence text) {
        showText(text);
    }

    /**
     * Goes through showText like the other aliases, so the toast gets Toast.LENGTH_SHORT.
     */
    public static void showLong(CharSequence text) {
        showText(text);
    }

    public static void showToast(int resId) {
        showRes(resId);
    }

    public static void showToast(String text) {
        showText(text);
    }

    public static void showResToast(int resId) {
        showRes(resId);
    }

    /**
     * The string resource's toast, placed by gravity, shown for duration (Toast.LENGTH_SHORT or
     * LENGTH_LONG).
     */
    public static void show(final int resId, final int gravity, final int duration) {
        // No empty check here: Toast.makeText looks up resId itself, on the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, resId, duration);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * A toast placed by gravity, yOffset pixels from there.
     */
    public static void showGravityToast(final CharSequence text, final int gravity, final int yOffset) {
        // Null or empty text shows nothing, the same rule showText keeps.
        if (text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT);
                // The x offset is always 0, so only the vertical position moves from the gravity's
                // anchor.
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            }
        });
    }

    /**
     * A toast for testers, shown only in builds with logging on.
     */
    public static void showDebug(String text) {
        // ENABLE_LOG is a build-time constant, so each debug alias shows nothing in other builds.
        if (BuildConfig.ENABLE_LOG) {
            showText(text);
        }
    }

    public static void showText(final CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMain(Runnable show) {
        // When the caller is on the main looper, the toast is shown before this method returns.
        // From any other thread it is queued and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showInfo(String text) {
        showText(text);
    }

    public static void showWarning(String text) {
        showText(text);
    }

    public static void showInfoRes(int resId) {
        showRes(resId);
    }

    public static void showWarningRes(int resId) {
        showRes(resId);
    }

    public static void showMessage(String text) {
        showText(text);
    }

    public static void showShort(int resId) {
        showToast(resId);
    }

    /** A failure message; shown only in builds with logging on, as showDebug. */
    public static void showError(String text) {
        showDebug(text);
    }

    /** A note for testers; shown only in builds with logging on, as showDebug. */
    public static void showTestNotice(String text) {
        showDebug(text);
    }

    /** A short toast that shows view. */
    public static void showView(final android.view.View view) {
        // Unlike runOnMain, this always posts, even from the main thread, so the toast appears
        // only after the caller returns. The view is not checked.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(ApplicationInit.appContext);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /** The text's toast, placed by gravity (0: where toasts go), for duration (0 short, 1 long). */
    public static void show(final CharSequence text, final int gravity, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, text, duration);
                // A gravity of 0 keeps the toast's default position. The duration goes straight to
                // makeText, where Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1.
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }

    public static void showErrorToast(String text) {
        showText(text);
    }

    public static void showErrorToast(int resId) {
        showRes(resId);
    }

    public static void showMessageRes(int resId) {
        showRes(resId);
    }

    public static void showMessageAt(String text, int gravity, int yOffset) {
        showGravityToast(text, gravity, yOffset);
    }

    public static void showMessageResAt(int resId, int gravity, int yOffset) {
        // The resource is looked up on the caller's thread. If it resolves to an empty string,
        // showGravityToast shows nothing.
        showGravityToast(ApplicationInit.appContext.getString(resId), gravity, yOffset);
    }

    public static void showWithGravity(int resId, int gravity) {
        // Always uses the short duration, through show(int, int, int).
        show(resId, gravity, Toast.LENGTH_SHORT);
    }
}
