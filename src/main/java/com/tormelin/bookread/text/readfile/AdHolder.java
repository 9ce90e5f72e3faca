/*
 * Shows an ad panel for a record whose showType is 2. bindData tags the parent view with the
 * record, then calls bindAd. bindAd sets the title text, a star icon and a rounded gradient
 * background, each chosen by the night flag. applyTheme reruns bindAd on the inherited data field,
 * so a theme switch repaints the same content. initViews must run first, because bindAd writes to
 * messageText and iconView.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

import b6.DimenUtils;
import ha.DrawableUtils;
import z4.TextSpanHelper;

public class AdHolder extends AdsPanelHolder {
    public Context context;

    public TextView messageText;
    public ImageView iconView;

    public AdHolder(ViewStub viewStub, AdsPanelListener listener) {
        super(viewStub, listener);
        this.context = viewStub.getContext();
    }

    @Override
    public void applyTheme() {
        // Both checks guard bindAd, which dereferences the views and the record; with either
        // missing there is nothing to repaint.
        if(rootView == null){
            return;
        }

        if(data == null){
            return;
        }

        bindAd(data);
    }

    @Override
    public void bindData(View parent, AdmobAdDto20018 data) {
        super.bindData(parent, data);

        parent.setTag(R.id.style_click_wrap_data, data);

        bindAd(data);
    }

    private void bindAd(AdmobAdDto20018 data) {
        boolean isNight = isNightTheme();

        // Night takes the first color and icon, day the second; the color tints the title span
        // built by TextSpanHelper.buildTitle.
        int c_fe39a1 = Color.parseColor(isNight ? "#fd39a3" : "#C55789");
        int iconResource = isNight ? R.drawable.icon_watch_ad_star_night : R.drawable.icon_watch_ad_star;

        messageText.setText(TextSpanHelper.buildTitle(context, data.titleFirstLine, c_fe39a1));
        iconView.setImageResource(iconResource);

        applyBackground();
    }

    @Override
    public boolean canBind(AdmobAdDto20018 data) {
        // A null record is rejected before showType is read; any showType other than 2 is refused.
        return data != null && data.showType == 2;
    }

    /**
     * Needs rootView set. Builds a two-stop top-left to bottom-right gradient with 24dp corners,
     * both stops picked by the night flag, then applies the night state to the root view.
     */
    public void applyBackground() {
        boolean isNight = isNightTheme();
        int[] colors = new int[]{
                Color.parseColor(isNight ? "#ffeede" : "#a69c8e"),
                Color.parseColor(isNight ? "#ffebe3" : "#a69786")};

        int corner = DimenUtils.dp(24.0F);
        GradientDrawable drawable = DrawableUtils.gradientDrawable(context, colors, GradientDrawable.Orientation.TL_BR,
                0, 0, corner);
        // With useLevel cleared, the gradient spans the full bounds regardless of the drawable's level.
        drawable.setUseLevel(false);

        rootView.setBackground(drawable);

        BackgroundUtils.applyNightState(rootView, isNightTheme());
    }

    @Override
    public void initViews(View rootView) {
        messageText = rootView.findViewById(R.id.message);
        iconView = rootView.findViewById(R.id.icon);

        rootView.setOnClickListener(this::onItemClick);
    }
}
