/*
 * Shows an ad panel in the chapter pay area whose look depends on night mode and on whether the
 * page is a browse page. bindViews looks up the panel, message and icon; bind then sets the ad's
 * first title line and applies the theme, and refresh applies the theme again once both a view and
 * data exist. An ad counts as locked when it is present but not watchable.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

import screen.DimenUtils;
import drawables.ColorUtils;
import graphics.DrawableUtils;
import activity.ActivityUtils;

/**
 * 广告支付
 */
public class ChapterPayAdHolder extends AdsPanelHolder {
    public Context context;
    public View panelView;
    public TextView messageText;
    public ImageView iconView;
    public View extraView;

    public ChapterPayAdHolder(ViewStub viewStub, AdsPanelListener panelListener) {
        super(viewStub,panelListener);
        setAdsEnabled(true);

        context = viewStub.getContext();
    }

    private void bindTitle(AdmobAdDto20018 ad) {
        messageText.setText(ad.titleFirstLine);
        applyTheme();
    }

    /**
     * Picks one of four icons: browse page or watch-ad page, each with a night and a day variant.
     */
    private int iconResId() {
        boolean isNight=isNightMode();

        if(isBrowsePage()){
            return isNight ? R.drawable.icon_browse_page_play_d_un_enable_night :  R.drawable.icon_browse_page_play_d_un_enable_day;
        }else{
            return isNight ? R.drawable.icon_watch_ad_play_d_un_enable_night :  R.drawable.icon_watch_ad_play_d_un_enable_day;
        }
    }

    @Override
    public void refresh() {
        // applyTheme draws on the looked-up views, so refresh does nothing until both a view and
        // data have been set.
        if (view == null) {
            return;
        }

        if (data == null) {
            return;
        }

        applyTheme();
    }

    @Override
    public void bind(View view, AdmobAdDto20018 data) {
        super.bind(view, data);
        bindTitle(data);
    }

    @Override
    public boolean isAdLocked(AdmobAdDto20018 data) {
        // Null data is not locked; an ad with watchable false is locked, and one with watchable
        // true is not.
        return data != null && !data.watchable;
    }

    public void applyTheme() {
        boolean isNightMode = isNightMode();
        int radius = DimenUtils.dp(15f);
        // The background is white at 30% alpha at night and 10% by day, with a 1 dp border and 15
        // dp corners.
        int bgColor = ColorUtils.withAlpha(Color.WHITE, isNightMode ? 0.3f : 0.1f);
        int borderColor = Color.parseColor(isNightMode ? "#e5e5e5" : "#313131");
        GradientDrawable drawable = DrawableUtils.createRoundRect(context, bgColor, borderColor, ActivityUtils.dpToPx(ApplicationInit.appContext, 1f), radius);
        panelView.setBackground(drawable);

        int messageColor = Color.parseColor(isNightMode ? "#c5c5c5" : "#33ffffff");
        messageText.setTextColor(messageColor);

        int iconResId = iconResId();
        iconView.setImageResource(iconResId);

        BackgroundUtils.applyNightTheme(getView(), isNightMode);
    }

    @Override
    public void bindViews(View itemView) {
        panelView = itemView.findViewById(R.id.panel_type_1);
        messageText = itemView.findViewById(R.id.message);
        iconView = itemView.findViewById(R.id.icon);
    }
}
