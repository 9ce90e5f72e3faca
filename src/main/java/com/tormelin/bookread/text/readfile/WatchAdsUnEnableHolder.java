/*
 * Shows a locked watch-ad panel through view binding: bindViews creates the binding, bind sets the
 * ad's first title line and calls refresh, and refresh themes the panel, picks the icon and sizes
 * it. Night mode and whether the page is a browse page decide the colours and icons. The icon size
 * is cached so that layout params change only when the target size differs.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.databinding.LayoutChapterPayWatchAdsUnEnableBinding;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

import screen.DimenUtils;
import drawables.ColorUtils;
import graphics.DrawableUtils;
import activity.ActivityUtils;

public class WatchAdsUnEnableHolder extends AdsPanelHolder {
    /**
     * Last icon size applied; both stay 0 until the first updateSize sets them.
     */
    public int currentWidth = 0;
    public int currentHeight = 0;
    public LayoutChapterPayWatchAdsUnEnableBinding binding;
    public Context context;

    public WatchAdsUnEnableHolder(ViewStub viewStub, AdsPanelListener panelListener) {
        super(viewStub, panelListener);
        context = viewStub.getContext();
    }


    private int iconResId() {
        boolean isNightMode=isNightMode();

        if(isBrowsePage()){
            return isNightMode ? R.drawable.icon_browse_page_play_un_enable_night: R.drawable.icon_browse_page_play_un_enable_day;
        }else{
            return isNightMode ? R.drawable.icon_watch_ad_play_un_enable_night: R.drawable.icon_watch_ad_play_un_enable_day;
        }
    }

    private void updateSize() {
        // The default icon is 15 dp wide and 11 dp tall; a browse page uses 15 by 15.
        int width = DimenUtils.dp(15f);
        int height = ActivityUtils.dpToPx(ApplicationInit.appContext,11f);

        if (isBrowsePage()) {
            width = ActivityUtils.dpToPx(ApplicationInit.appContext,15f);
            height = width;
        }

        // Layout params change only when the size changes, e.g. moving to a browse page raises the
        // height from 11 dp to 15 dp.
        if ((width != currentWidth) || (height != currentHeight)) {
            currentWidth = width;
            currentHeight = height;

            if (binding != null) {
                ViewGroup.LayoutParams layoutParams = binding.icon.getLayoutParams();
                // The params object is changed in place, so the new size shows at the icon's next
                // layout.
                layoutParams.height = height;
                layoutParams.width = width;
            }
        }
    }

    @Override
    public void refresh() {
        if (binding == null)
            return;

        // The same 25 dp value for all eight radii rounds every corner alike; 1 dp border, white
        // at 30% alpha at night and 10% by day.
        int radius = DimenUtils.dp(25f);

        boolean isNightMode = isNightMode();
        BackgroundUtils.applyNightTheme(binding.container, isNightMode);

        int bgColor = ColorUtils.withAlpha(Color.WHITE, isNightMode ? 0.3f : 0.1f);
        int borderColor = Color.parseColor(isNightMode ? "#e5e5e5" : "#313131");
        GradientDrawable drawable = DrawableUtils.createRoundRectWithRadii(context, bgColor, borderColor, ActivityUtils.dpToPx(ApplicationInit.appContext, 1f),
                DrawableUtils.cornerRadii(radius, radius, radius, radius, radius, radius, radius, radius));
        binding.panel.setBackground(drawable);

        binding.icon.setImageResource(iconResId());
        updateSize();
    }

    @Override
    public void bind(View view, AdmobAdDto20018 data) {
        // With a null binding or null data, the panel is left as it was.
        if (binding == null || data == null) {
            return;
        }

        binding.message.setText(data.titleFirstLine);
        refresh();
    }

    @Override
    public boolean isAdLocked(AdmobAdDto20018 data) {
        // Locked only when present, not watchable and showType is not 2; watchable false with
        // showType 2 is not locked.
        return data!=null && !data.watchable && (data.showType!=2);
    }

    @Override
    public void bindViews(View itemView) {
        binding = LayoutChapterPayWatchAdsUnEnableBinding.bind(itemView);
    }
}
