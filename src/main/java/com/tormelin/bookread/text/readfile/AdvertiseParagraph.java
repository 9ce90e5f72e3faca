/*
 * Shows a native ad on a reader page, either as a page of its own (start location at or below
 * zero) or at a chapter's end. attach builds the ad request and, when the chapter is current,
 * calls scheduleRefresh, which registers a DelayedTask with ActivityNavigator whose run calls
 * showPreloadedAd. That method uses a preloaded ad for page inserts, or asks the activity's
 * AdWareHouse to load adData.advertises one config at a time, moving to the next on each error. A
 * loaded ad goes through renderAd into adContainer, and its exposure reveals the remove-ad panel
 * through showDelAd. The attached and binding fields gate every step, so results that arrive after
 * release are recycled or destroyed instead of shown.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import action.ActionCallback;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdFactory;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdViewHolder;
import com.tormelin.advertise.AdViewProvider;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseLoadCallBack;
import com.tormelin.advertise.ChangduNormalAdvertiseAdapter;
import com.tormelin.advertise.view.AdWareHouse;
import com.tormelin.advertise.view.AdWareHouseProvider;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.advertise.PageInsertAdStats;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.LayoutChapterAdvertiseBinding;
import com.tormelin.databinding.LayoutReadNativeAdBinding;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import drawables.ColorUtils;
import drawables.DrawableUtils;

import framework.ActivityNavigator;
import framework.ContextUtils;

import helper.ActionRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logging.ErrorLogger;

import page.PageMargin;
import page.PageContext;

import screen.DimenUtils;

import text.StringUtils;

import tracking.AdLogger;
import tracking.AdTracker;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class AdvertiseParagraph extends BaseSlotPage<ViewGroup> implements View.OnClickListener {

    /**
     * Width in dp of the centred ad box for chapter-end ads; page inserts use narrowWidth instead.
     */
    public static final int DEFAULT_WIDTH = 390;
    public static final String TAG = "AdvertiseParagraph";

    public LayoutChapterAdvertiseBinding binding;
    public AdData adData;
    public AdCallback loadedAd;

    public AdRequest2 adRequest;
    public AdWareHouse wareHouse;
    public AdWareHouse.AdLoadTask loadTask;
    public DelayedTask lifecycleListener;
    /**
     * attached is true from attach until release and is checked before loading or rendering.
     * refreshScheduled stops scheduleRefresh from registering twice and is cleared only in
     * release.
     */
    public boolean refreshScheduled,attached;
    /**
     * lastVertical holds the orientation last passed to updateLayoutPadding; delAdShown records
     * that an ad was exposed and picks the background used by refreshTheme.
     */
    public boolean lastVertical,delAdShown;
    public int narrowWidth = 420;
    public int fallbackHeight = 270;

    /**
     * Binds the inflated contentView, wires the reward panel click and draws the remove-ad panel
     * as a 65% black box with 3dp corners.
     */
    public AdvertiseParagraph(Context context, StringBuffer text, AdData pageData, PageContext pageSizeInfo) {
        super(context, text, pageSizeInfo.getWidth(), null);
        this.delAdShown = false;
        this.lifecycleListener = null;
        this.adData = pageData;
        this.lastVertical = false;
        this.attached = false;
        this.refreshScheduled = false;
        narrowWidth = 420;
        fallbackHeight = 270;
        binding = LayoutChapterAdvertiseBinding.bind(contentView);
        binding.panelReward.setOnClickListener(this);
        updateBackground(false);

        int backgroundColor = ColorUtils.withAlpha(Color.BLACK, 0.65F);
        ViewCompat.setBackground(binding.removeAdPanel, DrawableUtils.createRoundDrawable(binding.removeAdPanel.getContext(), backgroundColor, 0, 0, DimenUtils.dpToPx(3)));
    }

    /**
     * The copy shares the source page's binding object, so both instances drive the same views;
     * its own flags start cleared.
     */
    public AdvertiseParagraph(AdvertiseParagraph pageView) {
        super(pageView);
        this.delAdShown = false;
        this.lifecycleListener = null;
        this.lastVertical = false;
        this.attached = false;
        this.refreshScheduled = false;
        this.narrowWidth = 420;
        this.fallbackHeight = 270;
        binding = pageView.binding;
    }

    @Override
    public int getHorizontalMargin(float measuredWidth) {
        if (SettingManager.getInstance().pageMode == 0) {
            return 0;
        }
        int w = DimenUtils.dpToPx(isPageInsert() ? narrowWidth : DEFAULT_WIDTH);
        return Math.max(ContextUtils.dpToPx(ApplicationInit.appContext, 20), (int) ((measuredWidth - w) / 2));
    }

    @Override
    public void expose() {
        super.expose();

        if (binding == null) return;
        Activity context = ActivityUtils.getActivity(binding.getRoot());
        if (binding.panelReward.getVisibility() == View.VISIBLE) {
            trackExposure(true);
            AdTracker.trackViewExposure(binding.panelReward, adData == null || adData.watchVideoDelAd == null ? "" : adData.watchVideoDelAd.adNdaction);
        }
        AdTracker.trackAdExposure(context, adRequest);
        scheduleRefresh();
    }

    @Override
    public void attach(ViewGroup view) {
        // Set before the binding check, so a page whose binding is gone still counts as attached,
        // but every load step checks binding as well.
        attached = true;
        if (binding == null) return;
        super.attach(view);

        refreshTheme();
        BookChapterInfo chapter = getChapterInfo();
        // Without adData the ad position sent is 0.
        adRequest = AdFactory.createAdWithConfig(binding.getRoot().getContext(), adData == null ? 0 : adData.adPosition, null, chapter);
        if (chapter != null) {
            boolean visible = true;
            // Page inserts always load. A chapter-end ad loads only when the activity's current
            // chapter is this page's chapter, or when the current chapter cannot be found.
            if (!isPageInsert()) {
                visible = false;
                BookChapterInfo chapterIndexObject = ChapterFileHelper.getChapterInfo(ActivityUtils.getActivity(contentView));
                if (chapterIndexObject == null || chapterIndexObject.chapterIndex == chapter.chapterIndex) {
                    visible = true;
                }
            }
            if (visible) {
                scheduleRefresh();
            }
        }

        binding.removeAd.setOnClickListener(this);
        // The remove-ad panel stays hidden until an ad is exposed and showDelAd reveals it.
        binding.removeAdPanel.setVisibility(View.GONE);
    }

    @Override
    public void bindView(ViewGroup container) {
        // Cleared on each bind, so the background goes back to the placeholder state until the
        // next exposure.
        delAdShown = false;
        if (binding == null) return;
        binding.defaultImage.setImageResource(R.drawable.icon_default_native_advertise);

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The container takes the page width minus both page margins, with a height that wraps the
        // ad.
        int targetWidth = (int) (getPageWidth() - PageMargin.getLeftMargin() - PageMargin.rightMargin);

        if (params == null) {
            container.setLayoutParams(new ViewGroup.LayoutParams(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = targetWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        boolean isPageInsert = isPageInsert();
        // Records whether this is a page insert as the starting orientation; loadAdvertise
        // compares each config's orientation with it.
        updateLayoutPadding(isPageInsert);

        ProtocolData.WatchVideoDelAdVo watchVideoDelAd = adData == null ? null : adData.watchVideoDelAd;
        // The reward entry needs a non-empty remark and an exposure count at or above the
        // threshold: with exposureNum 3, a count of 2 hides it and 3 shows it.
        final boolean show = watchVideoDelAd != null
                && !StringUtils.isEmpty(watchVideoDelAd.remark)
                && (PageInsertAdStats.getExposureCount() >= watchVideoDelAd.exposureNum);
        binding.rewardText.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.rewardIcon.setVisibility(binding.rewardText.getVisibility());
        binding.panelReward.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            binding.rewardText.setText(watchVideoDelAd.remark);
        }
    }

    @Override
    public ViewGroup createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (ViewGroup) inflater.inflate(R.layout.layout_chapter_advertise, null);
    }

    /**
     * Handles one failed config: logs it, then starts the next config at once. The first failure
     * is tracked as an ad error; when the last config fails, its load time is tracked, and the
     * following loadAdvertise call returns on the range check. startTime comes from the call that
     * loaded this same index, so the timing covers only that last attempt, not the whole chain.
     */
    public final void reportAdAndAdvance(String adType, AdError error, List<AdvertiseHelper.AdConfig> configs, int index, long startTime) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        AdLogger.logError(error, adType);
        loadAdvertise(configs, index + 1);
        Activity context = ActivityUtils.getActivity(contentView);
        if (index == 0) {
            AdTracker.trackAdError(context, adRequest, error);
        }
        if (index == configs.size() - 1) {
            long l = System.currentTimeMillis() - startTime;
            AdTracker.trackAdErrorTiming(context, error, adRequest, l);
        }
    }

    /**
     * A start location at or below zero marks an ad that fills its own page rather than following
     * chapter text.
     */
    public final boolean isPageInsert() {
        return getStartLocation() <= 0 ? true : false;
    }

    /**
     * Runs when the ad is exposed: shows the remove-ad panel if it is configured, clears the
     * placeholder image, switches to the exposed background, relays the page out and resets
     * PageInsertAdStats. Any exception is reported rather than thrown.
     */
    private void showDelAd() {
        if (binding == null) return;
        try {
            final boolean show = adData != null
                    && adData.delAdInfo != null
                    && adData.delAdInfo.isShowDelAd
                    && !StringUtils.isEmpty(adData.delAdInfo.delAdRemark);
            binding.removeAdPanel.setVisibility(show ? View.VISIBLE : View.GONE);

            if (show) {
                binding.removeAd.setText(adData.delAdInfo.delAdRemark);
            }
            binding.defaultImage.setImageDrawable(null);
            delAdShown = true;
            updateBackground(true);

            relayout();
            PageInsertAdStats.reset();
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on the same view within 1000ms are dropped, but the click is still passed to the
        // tracking helper.
        if (!DimenUtils.isClickAllowed(v.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.panel_reward) {
            trackExposure(false);
            String action = adData != null && adData.watchVideoDelAd != null ? adData.watchVideoDelAd.adNdaction : "";
            Activity context = ActivityUtils.getActivity(v);
            WeakReference<Activity> activityRef = new WeakReference<>(context);
            if (!StringUtils.isEmpty(action)) {
                // On a result whose what is 9088, counts a click and, if the activity is still
                // alive and is a TextViewerActivity, asks it to prepare zone content; the handler
                // returns false either way.
                ActionRouter.executeForResult(context, action, new ActionCallback(message -> {
                    if (message.what == 9088) {
                        PageInsertAdStats.recordClick();

                        Activity activity = activityRef.get();
                        if (ContextUtils.isDestroyed(activity)) return false;
                        if (activity instanceof TextViewerActivity) {
                            TextViewerActivity viewerActivity = (TextViewerActivity) activity;
                            viewerActivity.prepareZoneContent();
                        }
                    }
                    return false;
                }) {
                });
            }
        } else if (id == R.id.remove_ad) {
            String nd = adData != null && adData.delAdInfo != null ? adData.delAdInfo.delAdUrl : "";
            if (!StringUtils.isEmpty(nd)) {
                // The remove-ad action is sent with request_code 178 appended as a parameter.
                ActionRouter.execute(v, NdActionHandler.appendParam(nd, "request_code", 178), null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The argument is only recorded in lastVertical; the padding always uses the left and right
     * page margins.
     */
    public final void updateLayoutPadding(boolean isVertical) {
        if (binding == null) return;
        lastVertical = isVertical;

        int l_r = PageMargin.getLeftMargin();
        binding.getRoot().setPadding(l_r, 0, PageMargin.rightMargin, 0);
    }

    @Override
    public void release() {
        attached = false;
        if (loadTask != null) {
            if (wareHouse != null) {
                wareHouse.cancel(loadTask);
            }
            loadTask = null;
        }
        if (lifecycleListener != null) {
            ActivityNavigator.unregister(contentView, lifecycleListener);
            lifecycleListener = null;
        }

        if (loadedAd != null) {
            AdvertiseHelper.destroyAd(loadedAd);
            loadedAd = null;
        }

        if (binding != null) {
            binding.adContainer.removeAllViews();
            binding.removeAdPanel.setOnClickListener(null);
            binding = null;
        }

        refreshScheduled = false;
        super.release();
    }

    @Override
    public void refreshTheme() {
        if (binding == null) {
            return;
        }
        updateBackground(delAdShown);
    }

    public final void resetBackground() {
        updateBackground(false);
    }

    /**
     * binding must be non-null here; refreshTheme checks it before calling. In day mode the box is
     * 45% white whatever the state; at night it is 60% white once an ad is exposed and 20% before.
     * The placeholder icon is removed once an ad is shown.
     */
    public final void updateBackground(boolean showBackground) {
        final boolean isDay = SettingManager.getInstance().isDayMode();
        final int color;
        if (isDay) {
            color = ColorUtils.withAlpha(Color.WHITE, 0.45F);
        } else {
            if (showBackground) {
                color = ColorUtils.withAlpha(Color.WHITE, 0.60F);
            } else {
                color = ColorUtils.withAlpha(Color.WHITE, 0.20F);
            }
        }
        ViewCompat.setBackground(binding.defaultImage, DrawableUtils.createRoundDrawable(binding.defaultImage.getContext(), color, 0, 0, DimenUtils.dpToPx(4)));

        binding.defaultImage.setImageResource(showBackground ? 0 : (isDay ? R.drawable.icon_default_native_advertise : R.drawable.icon_default_native_advertise_night));
        updateForeground(showBackground);
    }

    /**
     * The dark mask covers the ad only at night after exposure; in day mode or before exposure the
     * foreground is cleared.
     */
    public final void updateForeground(boolean showMask) {
        if (binding == null) {
            return;
        }
        final boolean isDay = SettingManager.getInstance().isDayMode();
        final Drawable drawable;
        if (isDay || !showMask) {
            drawable = null;
        } else {
            drawable = new ColorDrawable(Color.parseColor("#66000000"));
        }
        binding.adContainer.setForeground(drawable);
    }

    /**
     * A page insert first takes the shared preloaded ad and clears the static slot, so no other
     * page can show the same ad. Otherwise the warehouse is taken from an activity that provides
     * one, cached in the field, and loading starts at the first config.
     */
    private void showPreloadedAd() {
        if (!attached) return;
        if (binding == null) return;

        if (isPageInsert()) {
            AdCallback cachedAd = PageInsertPreloadManager.PreloadHolder.cachedAd;
            PageInsertPreloadManager.PreloadHolder.cachedAd = null;
            if (cachedAd != null) {
                renderAd(cachedAd);
                return;
            }
        }

        Activity activity = ActivityUtils.getActivity(contentView);
        if (adData == null) return;
        List<AdvertiseHelper.AdConfig> configs = adData.advertises;
        if (wareHouse == null) {
            if (!(activity instanceof AdWareHouseProvider)) return;
            wareHouse = ((AdWareHouseProvider) activity).getWareHouse();
        }

        if (wareHouse == null) return;
        loadAdvertise(configs, 0);
    }

    /**
     * An index outside the list ends the fallback chain. Each call loads a single config, and
     * loadTask keeps only the newest load, which is the one release can cancel.
     */
    public final void loadAdvertise(List<AdvertiseHelper.AdConfig> configs, int adIndex) {
        if (!attached) return;
        if (binding == null) return;
        if (wareHouse == null) return;
        if (adIndex < 0 || adIndex >= configs.size()) return;

        final AdvertiseHelper.AdConfig config = configs.get(adIndex);
        boolean insertPage = isPageInsert();
        // A page insert whose config orientation differs from the last one applied updates the
        // padding and relays the page out before loading.
        if (insertPage && config.isVertical != lastVertical) {
            updateLayoutPadding(config.isVertical);
            relayout();
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_SOURCE", "Core1");
        bundle.putBoolean("KEY_IS_VERTICAL", config.isVertical);
        final String adType = insertPage ? "pageInsertLoad" : "chapterEndNativeAdLoad";
        bundle.putString("position", adType);
        ArrayList<AdvertiseHelper.AdConfig> adConfigs = new ArrayList<>();
        adConfigs.add(config);
        Context context = binding.getRoot().getContext();
        // The callbacks hold the page weakly, so a collected page simply drops the result.
        WeakReference<AdvertiseParagraph> paragraphRef = new WeakReference<>(this);
        final long startTime = System.currentTimeMillis();
        loadTask = wareHouse.load(adConfigs, bundle, new AdvertiseLoadCallBack<AdCallback>(context) {
            @Override
            public void onAdError(AdError adError) {
                AdvertiseParagraph paragraph = paragraphRef.get();
                if (paragraph != null) {
                    paragraph.reportAdAndAdvance(adType, adError, configs, adIndex, startTime);
                }
            }

            @Override
            public void onAdLoad(AdCallback callback) {
                AdvertiseParagraph paragraph = paragraphRef.get();
                if (paragraph != null) {
                    paragraph.renderAd(callback);
                }
            }
        });
    }

    /**
     * If the page was released or detached, the ad goes back to the warehouse pool, or is
     * destroyed when there is no warehouse. A shown ad is kept in loadedAd so release can destroy
     * it.
     */
    public final void renderAd(AdCallback callback) {
        if (callback == null) return;

        if (!attached || binding == null) {
            if (wareHouse != null) {
                wareHouse.recycle(callback); // 推回缓存池。
            } else {
                AdvertiseHelper.destroyAd(callback);
            }
            return;
        }
        this.loadedAd = callback;

        boolean visible = adData != null
                && adData.delAdInfo != null
                && adData.delAdInfo.isShowDelAd
                && !StringUtils.isEmpty(adData.delAdInfo.delAdRemark);
        binding.removeAdPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            binding.removeAd.setText(adData.delAdInfo.delAdRemark);
        }

        WeakReference<AdvertiseParagraph> paragraphRef = new WeakReference<>(this);
        Activity activity = ActivityUtils.getActivity(binding.getRoot());
        String adType = isPageInsert() ? "pageInsertShow" : "chapterEndNativeAdShow";
        // The provider builds a fresh native ad view and returns the container; both return null
        // once the page is collected or the container once binding is gone.
        callback.show(new AdViewProvider() {

            @Override
            public AdViewHolder createAdViewHolder() {
                AdvertiseParagraph paragraph = paragraphRef.get();
                if (paragraph != null) {
                    return paragraph.createNativeAdView();
                }
                return null;
            }

            @Override
            public ViewGroup getContainer() {
                AdvertiseParagraph paragraph = paragraphRef.get();
                if (paragraph != null && paragraph.binding != null) {
                    return paragraph.binding.adContainer;
                }
                return null;
            }
        }, null, new ChangduNormalAdvertiseAdapter(activity, adRequest, adType, callback) {
            @Override
            public void onADClicked(AdInfo adInfo) {
                super.onADClicked(adInfo);
                PageInsertAdStats.recordClick();
            }

            // Exposure of the shown ad is what reveals the remove-ad panel and switches the
            // background.
            @Override
            public void onAdExposure(AdInfo adInfo) {
                super.onAdExposure(adInfo);
                AdvertiseParagraph paragraph = paragraphRef.get();
                if (paragraph != null) {
                    paragraph.showDelAd();
                }
            }
        });
    }

    /**
     * Builds a native ad layout whose action button is styled for the current night mode and whose
     * label gets a pink 0.5dp border with 3dp corners; the holder hands these views to the ad SDK.
     */
    public final AdViewHolder createNativeAdView() {
        boolean isNight = ActivityStateUtils.isNightMode(binding.getRoot());
        Context context = binding.getRoot().getContext();
        LayoutReadNativeAdBinding adBinding = LayoutReadNativeAdBinding.inflate(LayoutInflater.from(context), null, false);
        adBinding.adAction.setBackground(ShapeUtils.createRoundButton(context, isNight, DimenUtils.dpToPx(33)));
        adBinding.adLabel.setBackground(DrawableUtils.createRoundDrawable(context, 0, Color.parseColor("#FFFD3993"), ContextUtils.dpToPx(ApplicationInit.appContext, 0.5F), ContextUtils.dpToPx(ApplicationInit.appContext, 3F)));

        return new AdViewHolder() {

            @Override
            public ViewGroup getAdView() {
                return adBinding.getRoot();
            }

            @Override
            public ImageView getIconView() {
                return adBinding.adIcon;
            }

            @Override
            public TextView getTitleView() {
                return adBinding.adTitle;
            }

            @Override
            public TextView getActionView() {
                return adBinding.adAction;
            }

            @Override
            public TextView getBodyView() {
                return adBinding.adBody;
            }

            @Override
            public ViewGroup getMediaContent() {
                return adBinding.adMedia;
            }

            @Override
            public TextView getSourceView() {
                return adBinding.adSource;
            }

            @Override
            public ViewGroup getStarRating() {
                return adBinding.adStarRating;
            }
        };
    }

    /**
     * show is true when the reward entry is exposed and false when it is clicked.
     */
    public final void trackExposure(boolean show) {
        TrackingHelper.sendElementFull(contentView, PayConstants.WATCH_VIDEO_DEL_AD.id, null, show, chapter, null);
    }

    /**
     * Registers at most one refresh per attach-release cycle; any earlier listener is unregistered
     * first so only one task can call showPreloadedAd.
     */
    public final void scheduleRefresh() {
        if (refreshScheduled) {
            return;
        }
        refreshScheduled = true;
        if (lifecycleListener != null) {
            ActivityNavigator.unregister(contentView, lifecycleListener);
        }
        lifecycleListener = new DelayedTask() {
            @Override
            public void run() {
                AdvertiseParagraph.this.showPreloadedAd();
            }
        };
        ActivityNavigator.register(contentView, lifecycleListener);
    }

    /**
     * Ad settings for one slot: its position, the configs tried in order, and the remove-ad and
     * watch-video offers.
     */
    public static class AdData {
        public int adPosition;
        public List<AdvertiseHelper.AdConfig> advertises;
        public ProtocolData.DelAdInfo delAdInfo;
        public ProtocolData.WatchVideoDelAdVo watchVideoDelAd;

        public AdData() {}

        public AdData(int flag) {}
    }

    /** The ads placed at a chapter's end. */
    public static class ChapterEndAdData extends AdData {
        public ChapterEndAdData() {
            super(0);
        }
    }

    public static class ChapterAdData extends AdData {
        public int pageIndex;
        public int pageCount;

        public ChapterAdData() {
            super(0);
        }

        public ChapterAdData(int flag) {
            super(0);
        }
    }
}
