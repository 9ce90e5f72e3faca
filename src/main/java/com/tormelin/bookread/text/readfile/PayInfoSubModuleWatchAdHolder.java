/*
 * Drives a list item that offers a rewarded ad inside a pay panel. It styles the panel, binds the
 * banner's title texts, and forwards watch requests and clicks to the hosting activity when that
 * activity implements WatchAdHost. The watch button's background is a ClipDrawable used as a
 * cooldown bar: countdown ticks shrink it and then let it regrow, and while its level is below
 * MAX_PROGRESS a click only shows a toast. The holder listens to AdvertiseManager only while its
 * view is attached, and a mask covers the panel while AdvertiseManager reports a cooldown.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.ActivityUtils;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.CountdownView;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.LayoutChapterSubModuleWatchAdBinding;
import com.tormelin.frameutil.SpannableUtil;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.SubscribeModuleAdmobAdBanner;
import com.tormelin.storage.PrefsStorage;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.GradientDrawableFactory;
import com.tormelin.zone.adapter.creator.ItemCallback;

import java.lang.ref.WeakReference;

import ui.DimenUtils;
import z4.ResourceUtils2;

public class PayInfoSubModuleWatchAdHolder extends PayInfoSubModuleHolder<SubscribeModule> implements View.OnAttachStateChangeListener, AdvertiseManager.AdvertiseListener,
        View.OnClickListener {
    LayoutChapterSubModuleWatchAdBinding binding;
    ClipDrawable progressDrawable;
    /**
     * Null when the activity does not implement WatchAdHost, and every host call is then skipped.
     */
    private WatchAdHost host;

    /**
     * The stored preference is in seconds, so 5 becomes 5000 ms, and a missing value gives 0.
     */
    protected int freezeTimeMs = PrefsStorage.getDefault().getInt("WATCH_AD_FREEZE_TIME", 0) * 1000;

    /**
     * Android drawable levels run from 0 to 10000, so this level shows the whole bar and 0 clips
     * it away entirely.
     */
    public static final int MAX_PROGRESS = 10000;

    public PayInfoSubModuleWatchAdHolder(View itemView, CountdownView.CountdownCallback<CustomCountDowView> callback, boolean split, ItemCallback<?, PayInfoSubModuleHolder<?>> listener) {
        super(itemView, callback, split, listener);

        binding = LayoutChapterSubModuleWatchAdBinding.bind(itemView);

        int bigRadius = DimenUtils.dpToPx(10);
        int smallRadius = DimenUtils.dpToPx(8);
        Context context = itemView.getContext();
        Activity activity = ActivityUtils.getActivity(itemView);
        if (activity instanceof WatchAdHost) {
            this.host = (WatchAdHost) activity;
        }
        GradientDrawable background = GradientDrawableFactory.createGradient(context, new int[]{Color.parseColor("#a860e8"),
                Color.parseColor("#8567ec")}, GradientDrawable.Orientation.TL_BR);
        background.setCornerRadius(bigRadius);
        binding.watchAdPanel.setBackground(background);


        GradientDrawable tag = GradientDrawableFactory.createGradient(context, new int[]{Color.parseColor("#f84056"), Color.parseColor("#fc6439")}, GradientDrawable.Orientation.TL_BR);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // tag is rounded only at its top-left (10dp) and bottom-right (8dp) corners.
        tag.setCornerRadii(new float[]{bigRadius, bigRadius, 0, 0, smallRadius, smallRadius, 0, 0});
        this.binding.subscript.setBackground(tag);
        this.binding.freezeLayer.setBackground(GradientDrawableFactory.createRounded(context, Color.parseColor("#33ffffff"), 0, 0, DimenUtils.dpToPx(33)));

        GradientDrawable drawable = GradientDrawableFactory.createRounded(context, Color.parseColor("#ffda75"), 0, 0, DimenUtils.dpToPx(33));
        drawable.setUseLevel(true);
        // Clips horizontally from the left edge, so the filled part grows left to right as the
        // level rises.
        this.progressDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Starting full means no cooldown is shown and the first click is accepted.
        progressDrawable.setLevel(MAX_PROGRESS);
        this.binding.watchButton.setBackground(progressDrawable);
        this.binding.watchButton.setOnClickListener(this);
        binding.watchAdPanel.setOnClickListener(this);
        binding.mask.setBackground(ResourceUtils2.getDrawable(R.drawable.bg_64000000_10));
        itemView.addOnAttachStateChangeListener(this);
        // Runs last so the mask matches the current cooldown state as soon as the holder is built.
        refreshAdVisibility();
    }

    private void setProgressLevel(int level) {
        Drawable drawable = progressDrawable;
        if (null == drawable) return;
        drawable.setLevel(level);
    }

    /**
     * Fills the bar in proportion to the time already elapsed. With originLeftTime 30000 and
     * curLeftTime 12000 the level is 10000 - 10000*12000/30000 = 6000, which leaves 60% visible.
     * The product is computed in long because curLeftTime is long. At zero or below,
     * onCountdownEnd runs and the bar is set back to full.
     */
    private void updateProgressLevel(long curLeftTime, long originLeftTime) {
        int level = MAX_PROGRESS;
        if (curLeftTime <= 0) {
            onCountdownEnd();
        } else {
            level = MAX_PROGRESS - (int) (MAX_PROGRESS * curLeftTime / originLeftTime);
        }
        setProgressLevel(level);
    }

    @Override
    public void refreshAdVisibility() {
        // Does nothing while the holder is inactive, so the mask keeps its previous state.
        if (active) {
            // shield is true when no cooldown is active, and that hides the mask.
            boolean shield = !AdvertiseManager.isInCooldown();
            binding.mask.setVisibility(shield ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void requestWatchAd() {
        // Both listeners are notified before the banner is checked, so they still hear of the
        // request when the module carries no banner.
        ItemCallback<?, PayInfoSubModuleHolder<?>> listener = holderListener;
        if (null != listener) listener.onSecondaryAction(this);

        SubscribeModuleAdmobAdBanner admobAdBanner = getData().admobAdBanner;
        AdmobAdDto20018 adBanner = new AdmobAdDto20018();
        PayInfoSubModuleAdapter.AdActionListener adListener = adActionListener;
        if (null != adListener) {
            adListener.onAdRequest();
        }

        if (null != admobAdBanner) {
            // Copies the banner into a fresh DTO with awardType fixed at 1, and the host is called
            // only when a banner is present.
            adBanner.currentWatchNum = admobAdBanner.currentWatchNum;
            adBanner.ndactionLink = admobAdBanner.ndactionLink;
            adBanner.maxWatchNum = admobAdBanner.maxWatchNum;
            adBanner.awardType = 1;
            adBanner.showType = admobAdBanner.showType;
            if (null != host) {
                host.watchAd(itemView, adBanner);
            }
        }
    }


    @Override
    public void onCountdownTick(long curLeftTime, long originLeftTime) {
        // While the activity is not resumed the bar is not redrawn during the countdown. At zero
        // the freeze layer is still cleared and the bar restored to full, so neither stays frozen
        // after a cooldown that ended in the background.
        if (!isActivityResumed()) {
            if (curLeftTime == 0) {
                binding.freezeLayer.setVisibility(View.GONE);
                setProgressLevel(MAX_PROGRESS);
            }
            return;
        }
        // The countdown counts as running once it drops below its starting value. At the starting
        // value itself the freeze layer is hidden and the bar is left untouched.
        boolean isAdCD = curLeftTime < originLeftTime;
        binding.freezeLayer.setVisibility(isAdCD ? View.VISIBLE : View.GONE);
        if (isAdCD) updateProgressLevel(curLeftTime, originLeftTime);
    }

    @Override
    public void bindData(SubscribeModule data, int position) {
        if (null==binding) return;
        // A missing module or banner hides the whole item rather than showing an empty panel.
        boolean isShowPmtParent = (data != null && data.admobAdBanner != null);
        binding.getRoot().setVisibility(isShowPmtParent ? View.VISIBLE : View.GONE);
        if (!isShowPmtParent) return;
        SubscribeModuleAdmobAdBanner admobAdBanner = data.admobAdBanner;

        //设置文案
        Context context = itemView.getContext();
        int transitColor = Color.parseColor("#ffe087");

        CharSequence title = admobAdBanner.titleFirstLine;
        // With a second line, the title becomes the first line, a space, then the second line in a
        // transparent foreground at about 0.65 of the size. Otherwise only the first line is used.
        if (!StringUtil.isEmpty(admobAdBanner.titleSecondLine)) {
            SpannableUtil.SpanStyle spanStyle = new SpannableUtil.SpanStyle();
            spanStyle.foregroundColor = Color.TRANSPARENT;
            spanStyle.sizeRatio = 0.647058824f;
            SpannableString span = SpannableUtil.create(admobAdBanner.titleSecondLine, spanStyle);
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(admobAdBanner.titleFirstLine).append(" ").append(span);
            title = builder;
        }

        // Styling is applied to the composed title with the highlight color and a 19sp size.
        binding.title.setText(ShapeUtils.styleText(context, title, transitColor, false, false, DimenUtils.spToPx(19)));

        binding.subscript.setText(admobAdBanner.titleSubscript);
        binding.buttonText.setText(admobAdBanner.btnTitle);
    }


    @Override
    public void onClick(View v) {
        int id = v.hashCode();
        // Debounces by the view's hash code, so repeat clicks on the same view within 1000 ms are
        // ignored.
        if (!frameutil.ActivityUtils.isClickAllowed(id, 1000)) {
            return;
        }
        // A level below full means the cooldown bar is still filling, so the click is refused with
        // a toast.
        if (progressDrawable.getLevel() < MAX_PROGRESS) {
            ToastUtil.show(R.string.watch_freezing_toast);
            return;
        }
        SubscribeModule data = getData();
        if (null != data) {
            SubscribeModuleAdmobAdBanner admobAdBanner = data.admobAdBanner;
            if (null != admobAdBanner) {
                String ndActionLink = admobAdBanner.ndactionLink;
                final WeakReference<PayInfoSubModuleWatchAdHolder> holderRef = new WeakReference<>(this);
                final WeakReference<View> viewRef = new WeakReference<>(v);
                final WeakReference<PayInfoSubModuleAdapter.AdActionListener> actionListenerRef = new WeakReference<>(adActionListener);

                SubscribeModuleAdmobAdBanner admobAdBanner1 = getData().admobAdBanner;
                AdmobAdDto20018 adBanner = new AdmobAdDto20018();

                // As in requestWatchAd, the DTO carries the banner's counts, link and show type
                // with awardType 1, but it goes to onWatchAdClick instead of watchAd.
                if (null != admobAdBanner1) {
                    adBanner.currentWatchNum = admobAdBanner1.currentWatchNum;
                    adBanner.ndactionLink = admobAdBanner1.ndactionLink;
                    adBanner.maxWatchNum = admobAdBanner1.maxWatchNum;
                    adBanner.awardType = 1;
                    adBanner.showType = admobAdBanner1.showType;
                    if (null != host) {
                        host.onWatchAdClick(itemView, adBanner);
                    }
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        // Registration follows the view's window attachment, so an item taken off screen stops
        // receiving AdvertiseManager callbacks until it is attached again.
        AdvertiseManager.addListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        AdvertiseManager.removeListener(this);
    }



}
