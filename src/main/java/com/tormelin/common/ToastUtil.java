package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.ApplicationInit;

/**
 * Short messages to the user, from any thread.
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showInfo(String text) {
        show(text);
    }

    public static void showWarning(String text) {
        show(text);
    }

    public static void showInfoRes(int resId) {
        show(ApplicationInit.appContext.getString(resId));
    }

    public static void showWarningRes(int resId) {
        show(ApplicationInit.appContext.getString(resId));
    }

    private static void show(final String text) {
        if (text == null) {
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
}
