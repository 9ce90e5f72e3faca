package com.tormelin.widgets;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener each time a view comes into sight or goes out of it: shown in a window that
 * is on screen and has focus (a screen or dialog on top hides it). It stops when the view leaves
 * its window.
 */
public class ScreenVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnWindowFocusChangeListener, View.OnAttachStateChangeListener {
    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    private final View view;
    private final Listener listener;
    private Boolean visible;

    public ScreenVisibilityWatcher(View view, Listener listener) {
        this.view = view;
        this.listener = listener;
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
    }

    private void check() {
        boolean now = view.isShown() && view.hasWindowFocus();
        if (visible == null || visible != now) {
            visible = now;
            listener.onVisibilityChanged(now);
        }
    }

    @Override
    public void onGlobalLayout() {
        check();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        check();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnWindowFocusChangeListener(this);
        check();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        observer.removeOnWindowFocusChangeListener(this);
        if (Boolean.TRUE.equals(visible)) {
            visible = false;
            listener.onVisibilityChanged(false);
        }
    }
}
