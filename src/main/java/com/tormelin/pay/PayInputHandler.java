/*
 * Interface for the input side of a pay component: key and touch dispatch with boolean results, a
 * touch-state query, and lifecycle calls (expose, onDestroy, release).
 */
package com.tormelin.pay;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

public interface PayInputHandler {

    boolean dispatchKeyEvent(@NotNull KeyEvent event);

    boolean dispatchTouchEvent(@Nullable MotionEvent event);

    boolean isHandlingTouch();

    void expose();

    void onDestroy();

    void release();

    final class PayInputHandlerDefaults {

        /**
         * The default interception never intercepts; it returns false whatever handler or event it
         * is given.
         */
        public static boolean interceptTouchDefault(@NotNull PayInputHandler handler, @Nullable MotionEvent ev) {
            return false;
        }
    }
}
