/*
 * Draws one dashed stroke on each onDraw, rebuilding a reused Path. The stroke is as thick as the
 * view's shorter side, so the dashes fill the view across. The dash pattern is fixed in the
 * constructor, scaled by screen density.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed line along the view's longer side, in the middle of the other.
 */
public class DashedLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        // Dashes 4dp long with 3dp gaps: at density 2 that is 8px dashes and 6px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Clears the last draw's segment so that segments do not build up.
        path.reset();
        // A square view gets a horizontal line.
        if (w >= h) {
            path.moveTo(0, h / 2F);
            path.lineTo(w, h / 2F);
            // A 100×2 view gets a 2px-thick line along y=1; a zero height still strokes 1px.
            paint.setStrokeWidth(Math.max(1, h));
        } else {
            path.moveTo(w / 2F, 0);
            path.lineTo(w / 2F, h);
            paint.setStrokeWidth(Math.max(1, w));
        }
        canvas.drawPath(path, paint);
    }
}
