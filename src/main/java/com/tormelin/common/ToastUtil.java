package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.ApplicationInit;

/**
 * Short toasts on the app's context, from any thread.
 */
public final class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showText(final CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public static void showRes(int resId) {
        showText(ApplicationInit.appContext.getString(resId));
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
}
