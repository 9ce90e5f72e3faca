/*
 * Aliases under a second class name. Each one forwards straight to ToastUtil's showText, showRes
 * or showDebug, so the threading, the skipping of empty text and the debug gate all follow
 * ToastUtil.
 */
package com.tormelin.common;

/**
 * The toast calls under the name some screens use; each shows through {@link ToastUtil}.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        ToastUtil.showText(text);
    }

    public static void show(int resId) {
        ToastUtil.showRes(resId);
    }

    public static void showText(CharSequence text) {
        ToastUtil.showText(text);
    }

    public static void showMessage(CharSequence text) {
        ToastUtil.showText(text);
    }

    public static void showRes(int resId) {
        ToastUtil.showRes(resId);
    }

    /**
     * In this class showToast takes a resource id, the same as show(int) and showRes.
     */
    public static void showToast(int resId) {
        ToastUtil.showRes(resId);
    }

    public static void showDebug(String text) {
        ToastUtil.showDebug(text);
    }
}
