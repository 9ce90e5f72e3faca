/*
 * Drives the watch-an-ad panel in a chapter: it shows the ad title with a watch count and paints a
 * themed rounded container with a progress overlay above it. initView creates the binding and
 * exposure helper, then applies the theme. While the panel is attached it listens to
 * AdvertiseManager and RewardAdManager, so reward progress and cooldown changes move or hide the
 * overlay, which is a ClipDrawable rebuilt on every theme change. Taps are refused while a
 * video-type ad shows its overlay; otherwise they start the watch flow and notify the panel
 * controller.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.DrawableRes;

import b6.DimenUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.databinding.LayoutChapterPayWatchAdsNewBinding;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.widgets.ViewExposeHelper;

import ha.DrawableUtils;
import j2.RewardAdManager;
import t4.ActivityUtils;
import z4.ClickUtils;
import z4.TextSpanHelper;

public class ChapterWatchAdsView extends AdsPanelHolder implements AdvertiseManager.AdvertiseListener, ViewExposeHelper.ViewExposeListener, j2.RewardAdManager.RewardAdListener {
    public LayoutChapterPayWatchAdsNewBinding binding;

    public ClipDrawable watchProgressDrawable;

    public Context context;

    /**
     * Last icon size applied; updateIconSize returns early when a new size matches it.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    public ViewExposeHelper adWidget;

    public ChapterWatchAdsView(ViewStub adsVIiewStub, AdsPanelHolder.AdsPanelListener listener) {
        super(adsVIiewStub, listener);
        context = adsVIiewStub.getContext();
    }

    @Override
    public void onThemeChanged() {
        // The theme is applied only once the view exists and an ad is bound, because applyTheme
        // writes straight into the binding.
        if (rootView == null) {
            return;
        }

        if (data == null) {
            return;
        }

        applyTheme();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        if (null != adWidget) {
            adWidget.attach();
        }

        // These registrations are undone in onDetach, and the two calls must stay paired.
        AdvertiseManager.addListener(this);

        RewardAdManager.addListener(this);
    }

    @Override
    public void onDetach() {
        if (null != adWidget) {
            adWidget.detach();
        }

        AdvertiseManager.removeListener(this);

        RewardAdManager.removeListener(this);
    }

    @Override
    public void bind(View bindingView, AdmobAdDto20018 admobAdDto20018) {
        super.bind(bindingView, admobAdDto20018);
        bindingView.setTag(R.id.style_click_wrap_data, admobAdDto20018);
        bindAdText(admobAdDto20018);
    }

    @Override
    public void expose() {
        super.expose();

        // Exposure goes to the listener only when the panel is visible and holds an ad.
        if (!isVisibleReady()) {
            return;
        }

        AdmobAdDto20018 ad = data;
        if (ad == null) {
            return;
        }

        if (null != listener) {
            listener.onAdExpose(rootView, ad);
        }
    }

    @Override
    public boolean isWatchable(AdmobAdDto20018 ad) {
        // An ad is watchable only when its flag is set and its showType is not 2; a null ad never
        // is.
        return ad != null && ad.watchable && ad.showType != 2;
    }

    private void bindAdText(AdmobAdDto20018 ad) {
        if (null == binding) {
            return;
        }

        StringBuilder adText = new StringBuilder();
        adText.append(ad.titleFirstLine);

        // 最大次数大于1时, 展示广告观看次数
        if (ad.maxWatchNum > 1) {
            // Example: title "Watch", current 1, max 3 gives "Watch([1]/3)"; with a max of 1 or
            // less only the title is shown.
            adText.append('(').append('[').append(ad.currentWatchNum).append(']').append('/').append(ad.maxWatchNum).append(')');
        }

        TextSpanHelper.SpanStyle watchStyle = new TextSpanHelper.SpanStyle(0);

        watchStyle.color = Color.parseColor("#fb9a35");

        CharSequence adString = ShapeUtils.buildSpan(adText.toString(), watchStyle);

        binding.title.setText(adString);
    }

    /**
     * 是看视频类型的广告位
     */
    private boolean isWatchAdType() {
        AdmobAdDto20018 dto20018 = data;
        return dto20018 != null && dto20018.showType == 1;
    }

    @DrawableRes
    private int getPlayIconRes() {
        boolean largeSize = isLargeLayout();
        boolean dayTheme = isLightTheme();

        if (largeSize) {
            return dayTheme ? R.drawable.icon_browse_page_play_day : R.drawable.icon_browse_page_play_night;
        } else {
            return dayTheme ? R.drawable.icon_watch_ad_play_new_day : R.drawable.icon_watch_ad_play_new_night;
        }
    }

    /**
     * 设置图标大小
     */
    private void updateIconSize() {
        // The default icon is 15dp wide and 11dp high; the large layout uses a 15dp square
        // instead.
        int widthDimens = DimenUtils.dpToPx(15);
        int heightDimens = ActivityUtils.dipToPx(ApplicationInit.appContext, 11f);

        if (isLargeLayout()) {
            widthDimens = heightDimens = ActivityUtils.dipToPx(ApplicationInit.appContext, 15f);
        }

        if (widthDimens == lastWidth && lastHeight == heightDimens) {
            return;
        }

        lastWidth = widthDimens;
        lastHeight = heightDimens;

        if (null != binding) {
            ViewGroup.LayoutParams layoutParams = binding.icon.getLayoutParams();
            layoutParams.width = widthDimens;
            layoutParams.height = heightDimens;
        }
    }

    public static LayoutChapterPayWatchAdsNewBinding getBinding(ChapterWatchAdsView watchAdsView) {
        return watchAdsView.binding;
    }

    /**
     * 广告进度都变化
     */
    private void updateProgress(long rewardProgress, long totalMills) {
        if (rootView == null) {
            return;
        }

        // The overlay shows only for video-type ads (showType 1) that already have some progress.
        boolean showProgress = isWatchAdType() && rewardProgress > 0;

        binding.progress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);

        if (showProgress) {
            int oldLevel = watchProgressDrawable.getLevel();
            // Progress maps onto the ClipDrawable level range of 0 to 10000, so 3000 of 15000 ms
            // gives level 2000. A totalMills of zero throws ArithmeticException.
            int newLevel = (int) (rewardProgress * 10000L / totalMills);

            watchProgressDrawable.setLevel(newLevel);

            // A redraw is requested only when the level crosses a multiple of 200, which is every
            // 2 percent. Going from 1990 to 2010 redraws, while going from 2010 to 2150 does not.
            if ((oldLevel / 200) != (newLevel / 200)) {
                adsPanelController.requestRedraw();
            }
        }
    }

    /**
     * 应用主题
     */
    public void applyTheme() {
        boolean dayTheme = isLightTheme();

        int fillColor = Color.parseColor(dayTheme ? "#fffdf9" : "#322f2b");
        int strokeColor = Color.parseColor(dayTheme ? "#e6f9cba1" : "#33ffc08a");
        int cornerRadius = ActivityUtils.dipToPx(ApplicationInit.appContext, 25f);

        GradientDrawable drawable = DrawableUtils.createShape(context, fillColor, strokeColor, DimenUtils.dpToPx(1), cornerRadius);

        // The progress fill uses the container's corner radius. With Gravity.RIGHT the
        // ClipDrawable keeps the right-hand part of the fill, and that part widens leftward as the
        // level rises.
        GradientDrawable progressDrawable1 = DrawableUtils.createShape(context, Color.parseColor(dayTheme ? "#1a000000" : "#20ffffff"), 0, 0, cornerRadius);

        // A new ClipDrawable starts at level 0, so a theme change clears any shown progress until
        // the next onProgress call.
        watchProgressDrawable = new ClipDrawable(progressDrawable1, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

        binding.progress.setVisibility(View.INVISIBLE);
        binding.progress.setBackground(watchProgressDrawable);

        binding.container.setBackground(drawable);

        binding.icon.setImageResource(getPlayIconRes());

        updateIconSize();

        BackgroundUtils.updateTheme(binding.container, dayTheme);
    }

    @Override
    public void onProgress(long rewardProgress, long totalMills) {
        // Progress is drawn only after the ViewExposeHelper reports the panel as exposed.
        if (adWidget != null && adWidget.isExposed()) {
            updateProgress(rewardProgress, totalMills);
        }
    }

    @Override
    public void onCooldownChanged(boolean adJustColor) {
        if (null == binding) {
            return;
        }

        // With adJustColor set, the overlay follows the cooldown state, but only for video-type
        // ads; otherwise it is hidden.
        if (adJustColor) {
            boolean showProgress = AdvertiseManager.isInCooldown() && isWatchAdType();
            binding.progress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        } else {
            binding.progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView(View root) {
        // initView must run before any theme or progress call, since it sets adWidget and binding
        // and ends by applying the theme.
        adWidget = new ViewExposeHelper(root, this, true, false);

        binding = LayoutChapterPayWatchAdsNewBinding.bind(root);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click proceeds only when ClickUtils.canClick allows it, keyed by this view's
                // hash code with 1000.
                if (ClickUtils.canClick(v.hashCode(), 1000)) {
                    AdmobAdDto20018 ad = getData();

                    if (ad == null) {
                        return;
                    }

                    // A visible overlay on a video-type ad can come from reward progress or from
                    // cooldown; either way the tap shows a toast and stops there.
                    if (ad.showType == 1 && binding.progress.getVisibility() == View.VISIBLE) {
                        ToastUtil.showToast(R.string.watch_freezing_toast);
                        return;
                    }

                    onWatchClick();

                    adsPanelController.onAdClicked();
                }
            }
        });

        applyTheme();
    }

    @Override
    public void onLayoutChanged(int layoutRes) {
        if (adWidget != null) {
            adWidget.onGlobalLayout();
        }
    }
}
