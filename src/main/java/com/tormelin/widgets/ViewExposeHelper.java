package com.tormelin.widgets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when a view comes into sight: while attached it checks the view at each
 * layout and scroll of its window, and exposes it once it is shown and at least half of it (or
 * all of it, with needFullyVisible) is on the screen. With exposeOnce it is exposed once only;
 * otherwise again each time it comes back into sight.
 */
public class ViewExposeHelper implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {
    public interface ViewExposeListener {
        void expose();
    }

    private final View view;
    private final ViewExposeListener listener;
    private final boolean exposeOnce;
    private final boolean needFullyVisible;
    private final Rect rect = new Rect();
    private ViewTreeObserver observer;
    private boolean exposed;
    private boolean inSight;

    public ViewExposeHelper(View view, ViewExposeListener listener, boolean exposeOnce, boolean needFullyVisible) {
        this.view = view;
        this.listener = listener;
        this.exposeOnce = exposeOnce;
        this.needFullyVisible = needFullyVisible;
    }

    public void attach() {
        detach();
        observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);
        check();
    }

    public void detach() {
        if (observer != null) {
            ViewTreeObserver live = observer.isAlive() ? observer : view.getViewTreeObserver();
            live.removeOnGlobalLayoutListener(this);
            live.removeOnScrollChangedListener(this);
        }
        observer = null;
        inSight = false;
    }

    public boolean isExposed() {
        return exposed;
    }

    @Override
    public void onGlobalLayout() {
        check();
    }

    @Override
    public void onScrollChanged() {
        check();
    }

    boolean isInSight() {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long whole = (long) view.getWidth() * view.getHeight();
        return needFullyVisible ? shown >= whole : shown * 2 >= whole;
    }

    private void check() {
        boolean now = isInSight();
        if (now && !inSight && !(exposeOnce && exposed)) {
            exposed = true;
            if (listener != null) {
                listener.expose();
            }
        }
        inSight = now;
    }
}
