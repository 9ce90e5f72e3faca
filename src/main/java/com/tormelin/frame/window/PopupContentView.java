package com.tormelin.frame.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a tip pop-up on a bubble: a rounded box in the background colour, with a small
 * triangle on its top edge (arrowOnTop) or its bottom edge pointing at the anchor, triangleOffset
 * pixels from the bubble's left.
 */
public class PopupContentView extends AppCompatTextView {
    private final boolean arrowOnTop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private float radius;
    private final int arrowSize;
    private int triangleOffset;

    public PopupContentView(Context context, String text, boolean arrowOnTop) {
        super(context);
        this.arrowOnTop = arrowOnTop;
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        arrowSize = Math.round(6 * density);
        triangleOffset = Math.round(12 * density);
        paint.setColor(Color.BLACK);
        int pad = Math.round(10 * density);
        setPadding(pad, pad + (arrowOnTop ? arrowSize : 0), pad, pad + (arrowOnTop ? 0 : arrowSize));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setText(text);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The bubble's corner radius, in pixels. */
    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Where the triangle stands, in pixels from the bubble's left. */
    public void setTriangleOffset(int offset) {
        triangleOffset = offset;
        invalidate();
    }

    public int getTriangleOffset() {
        return triangleOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float top = arrowOnTop ? arrowSize : 0;
        float bottom = arrowOnTop ? height : height - arrowSize;
        box.set(0, top, width, bottom);
        canvas.drawRoundRect(box, radius, radius, paint);
        float x = Math.max(radius + arrowSize, Math.min(width - radius - arrowSize, triangleOffset + arrowSize));
        path.reset();
        if (arrowOnTop) {
            path.moveTo(x - arrowSize, top);
            path.lineTo(x, 0);
            path.lineTo(x + arrowSize, top);
        } else {
            path.moveTo(x - arrowSize, bottom);
            path.lineTo(x, height);
            path.lineTo(x + arrowSize, bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
