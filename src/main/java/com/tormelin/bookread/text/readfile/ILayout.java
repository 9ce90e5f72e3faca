package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A laid-out part of a page that draws itself into the page's picture: its view (where it shows
 * one), how far down the page it lies, and its release when the page is laid out again.
 */
public interface ILayout {
    View getView();

    float getOffset();

    void draw(Canvas canvas, Paint paint);

    void release();
}
