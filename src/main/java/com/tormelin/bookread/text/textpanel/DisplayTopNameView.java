/*
 * Draws the reader's top title line by handing its canvas to a TopNameDrawer, which also sets the
 * view's height.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import display.DimenUtils;

import render.TopNameDrawer;

/**
 * 顶部标题行控件
 */
public class DisplayTopNameView extends View {

    public TopNameDrawer drawer;

    public DisplayTopNameView(Context context) {
        super(context);
    }

    public DisplayTopNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayTopNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayTopNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the drawer; the next measure and draw passes pick it up.
     */
    public void setDrawer(TopNameDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (drawer != null) {
            drawer.draw(canvas, 0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Width comes from the parent's spec through super; height ignores its spec and uses the
        // drawer's getHeight, or 60dp when no drawer is set.
        int h = drawer == null ? DimenUtils.dp2px(60) : drawer.getHeight();
        setMeasuredDimension(w, h);
    }

}
