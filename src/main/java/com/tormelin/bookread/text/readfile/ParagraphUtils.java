/*
 * Default paragraph hooks: preparing does nothing, padding is zero, the measured height is the
 * element's own height, and no view is created.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

/**
 * 段落处理方法
 */
public final class ParagraphUtils {

    public static void prepare(PageElement pageElement) {
    }

    public static float getPadding(PageElement pageElement) {
        return 0f;
    }

    public static float measureHeight(PageElement pageElement, float width, float height, int wrapMode) {
        return pageElement.getHeight();
    }

    public static View createView(PageElement pageElement) {
        return null;
    }
}
