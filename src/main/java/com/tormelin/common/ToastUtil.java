package com.tormelin.common;

import android.widget.Toast;

import com.tormelin.ApplicationInit;

/**
 * Short toasts on the app's context.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showText(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int resId) {
        showText(ApplicationInit.appContext.getString(resId));
    }
}
