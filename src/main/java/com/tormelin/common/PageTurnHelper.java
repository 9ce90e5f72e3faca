package com.tormelin.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * The geometry of the reader's page, measured from the display when the reader's content changes:
 * the page is as large as the screen; its text keeps the page margin from the edges, and in the
 * page turn mode with a frame the frame's insets come on top of it (the horizontal layout draws no
 * frame, so it keeps the bare margin).
 */
public final class PageTurnHelper {
    private static int screenWidth;
    private static int screenHeight;
    private static final Rect margin = new Rect();
    private static final Rect frameInsets = new Rect();

    private PageTurnHelper() {
    }

    /**
     * Measures the page for the display.
     */
    public static synchronized void apply(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Resources res = ApplicationInit.appContext.getResources();
        int horizontal = res.getDimensionPixelSize(R.dimen.reader_page_margin_horizontal);
        int vertical = res.getDimensionPixelSize(R.dimen.reader_page_margin_vertical);
        int inset = res.getDimensionPixelSize(R.dimen.reader_page_frame_inset);
        margin.set(horizontal, vertical, horizontal, vertical);
        frameInsets.set(inset, inset, inset, inset);
    }

    /**
     * The page view laid its text out with these margins: the page's margin follows them.
     */
    public static synchronized void setMargin(int left, int top, int right, int bottom) {
        ensureMeasured();
        margin.set(left, top, right, bottom);
    }

    private static void ensureMeasured() {
        if (screenWidth == 0 && ApplicationInit.appContext != null) {
            apply(ApplicationInit.appContext.getResources().getDisplayMetrics());
        }
    }

    public static synchronized int getScreenWidth() {
        ensureMeasured();
        return screenWidth;
    }

    public static synchronized int getPageWidth() {
        ensureMeasured();
        return screenWidth;
    }

    /**
     * The page's margin with the frame's insets.
     */
    public static synchronized Rect getPageMargin() {
        ensureMeasured();
        return new Rect(margin.left + frameInsets.left, margin.top + frameInsets.top,
                margin.right + frameInsets.right, margin.bottom + frameInsets.bottom);
    }

    /**
     * The page's margin in the horizontal layout, which has no frame.
     */
    public static synchronized Rect getHorizontalPageMargin() {
        ensureMeasured();
        return new Rect(margin);
    }

    /**
     * The room the page's background leaves on each side.
     */
    public static synchronized Rect getPagePadding() {
        ensureMeasured();
        return new Rect(margin);
    }

    public static synchronized Rect getFrameInsets() {
        ensureMeasured();
        return new Rect(frameInsets);
    }

    /**
     * Where the text lies on the screen: the page less its margin.
     */
    public static synchronized Rect getPageRect() {
        ensureMeasured();
        return new Rect(margin.left, margin.top, screenWidth - margin.right, screenHeight - margin.bottom);
    }
}
