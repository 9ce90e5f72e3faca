package com.tormelin.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text whose letters run through colours from left to right (the title of the discount
 * pop-up): setTextColors gives the colours and where along the width each one stands (0 to 1).
 */
public class GradientTextView extends AppCompatTextView {
    private int[] colors;
    private float[] positions;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colours spread evenly along the width. */
    public void setTextColors(int... colors) {
        setTextColors(colors, null);
    }

    public void setTextColors(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        applyGradient(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    private void applyGradient(int width) {
        if (colors == null || colors.length < 2 || width <= 0) {
            getPaint().setShader(null);
            return;
        }
        float[] stops = positions != null && positions.length == colors.length ? positions : null;
        getPaint().setShader(new LinearGradient(0, 0, width, 0, colors, stops, Shader.TileMode.CLAMP));
    }
}
