/*
 * Contract for an element placed on a reader page: reports height, view and per-layer offsets,
 * draws itself and can be recycled.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public interface PageElement {

    void recycle();

    float getHeight();

    View getView();

    float getOffsetX(float topLayer, float bottomLayer, int layer);

    float getOffsetY(float topLayer, float bottomLayer, int layer);

    void draw(Canvas canvas, Paint paint);
}
