/*
 * A view-stub holder that, once the stub is inflated, gives the inflated view a two-color gradient
 * background with 9dp corners and then runs setupLayout.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.view.ViewCompat;

import drawable.DrawableUtils;
import ui.DimenUtils;

public class GradientBackgroundStub extends SpeedDescriptionHolder {

    public GradientBackgroundStub(ViewStub viewStub) {
        super(viewStub, 0);
    }

    public GradientBackgroundStub(ViewStub viewStub, int style) {
        super(viewStub, 0);
    }

    @Override
    public void initView(View inflatedView) {
        super.initView(inflatedView);

        int[] colors = new int[]{
                Color.parseColor("#A6fff0db"),
                Color.parseColor("#A6ffe9ce"),
        };
        // The gradient runs from bottom-right to top-left, and 9dp is converted to pixels for this
        // device.
        Drawable drawable = DrawableUtils.createGradient(inflatedView.getContext(), colors, GradientDrawable.Orientation.BR_TL, 0, 0, DimenUtils.dpToPx(9.0F));
        ViewCompat.setBackground(inflatedView, drawable);

        // Runs after the background is set, once the inflated view is ready.
        setupLayout();
    }
}
