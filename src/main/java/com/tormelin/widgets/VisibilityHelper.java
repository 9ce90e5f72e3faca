package com.tormelin.widgets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether a view is really on the screen: attached, visible with all its parents, and
 * not wholly clipped or scrolled away. The listener hears each change; isShown is the last state.
 */
public class VisibilityHelper implements View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean shown);
    }

    private final View view;
    private final OnVisibilityChangedListener listener;
    private final boolean watchLayout;
    private final boolean watchScroll;
    private final Rect rect = new Rect();
    private boolean shown;

    /**
     * watchLayout checks again after each layout of the view's window, watchScroll after each
     * scroll in it; attaching and detaching the view are always checked.
     */
    public VisibilityHelper(View view, OnVisibilityChangedListener listener, boolean watchLayout, boolean watchScroll) {
        this.view = view;
        this.listener = listener;
        this.watchLayout = watchLayout;
        this.watchScroll = watchScroll;
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            // The first check waits for the next frame: the listener may still be being built.
            addObservers(view);
            view.post(this::check);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Forgets the last state, so that the next check that finds the view shown reports it again.
     */
    public void reset() {
        shown = false;
        check();
    }

    public void check() {
        boolean now = view.isAttachedToWindow() && view.isShown() && view.getGlobalVisibleRect(rect);
        if (now != shown) {
            shown = now;
            listener.onVisibilityChanged(now);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        addObservers(v);
        check();
    }

    private void addObservers(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        if (watchLayout) {
            observer.addOnGlobalLayoutListener(this);
        }
        if (watchScroll) {
            observer.addOnScrollChangedListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        observer.removeOnScrollChangedListener(this);
        if (shown) {
            shown = false;
            listener.onVisibilityChanged(false);
        }
    }

    @Override
    public void onGlobalLayout() {
        check();
    }

    @Override
    public void onScrollChanged() {
        check();
    }
}
