/*
 * A variant of the speed description card that repaints itself on theme changes. It applies the
 * night setting to the inflated view. In day mode it also lays a rounded mask drawable with 9dp
 * corners over the view as a foreground, and in night mode it clears that foreground.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.setting.SettingManager;

import dimen.DimenUtils;
import drawableutil.DrawableUtils;
import uiresource.ResourceUtils2;

public class NightSpeedDescriptionHolder extends SpeedDescriptionHolder {

    public NightSpeedDescriptionHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    @Override
    public void onThemeChanged() {
        View view = rootView;
        // Nothing to do until the stub has been inflated and rootView is set.
        if (view == null) {
            return;
        }

        boolean isNight = SettingManager.getInstance().isNightMode();
        Context context = view.getContext();
        BackgroundUtils.applyNightMode(view, isNight);
        Drawable drawable = isNight ? null : DrawableUtils.createRoundDrawable(context, ResourceUtils2.getColor(R.color.color_night_mask), 0, 0, DimenUtils.dp(9.0F));
        view.setForeground(drawable);
    }

    @Override
    public void initView(View body) {
        // Runs the parent setup, then sets the pale 9dp gradient as the background again and calls
        // setupLayout once more.
        super.initView(body);

        Drawable drawable = DrawableUtils.createGradientDrawable(body.getContext(), new int[]{Color.parseColor("#A6fff0db"), Color.parseColor("#A6ffe9ce")}, GradientDrawable.Orientation.BR_TL, 0, 0, DimenUtils.dp(9.0F));
        ViewCompat.setBackground(body, drawable);

        setupLayout();
    }

    public NightSpeedDescriptionHolder(ViewStub viewStub, int ignored) {
        super(viewStub, 0);
    }
}
