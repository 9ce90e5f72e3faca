/*
 * Shows a promotional banner on the reading page from a Response_3907: title, optional subtitle,
 * optional button and a cover image. Its views come from an async view stub, and binding stays
 * null until onBindView runs, so each view-touching method returns early before that. showResponse
 * sets the enabled flag and clears the exposure guard before handing the data on. hasData then
 * decides whether the banner counts as having anything to show. Exposure reports a show event once
 * per showResponse. The button either sends a protocol 3903 request for the task or routes the
 * response's ndAction, and both the success path and the close button finish through
 * closeListener.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.HttpHelperFactory;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.databinding.LayoutReadingBannerActiveBinding;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3903;
import com.tormelin.netprotocol.response.Response_3907;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import uikit.DimenUtils;
import strings.StringUtils;
import drawables.ColorUtils;
import graphics.DrawableUtils;
import helper.ActivityUtils;
import logging.ErrorLogger;
import analytics.AutoUnlockOptions;
import sensors.SensorsEvents;
import z4.ActionRouter;
import com.tormelin.bookread.text.readfile.ReadPageListener;

public class ReadingBannerActiveView extends AsyncViewStubHolder<Response_3907> {
    /**
     * Null until onBindView binds the inflated layout.
     */
    public LayoutReadingBannerActiveBinding binding;
    /**
     * Called with the anchor view by notifyClose, so the owner can hide or remove the banner.
     */
    public final View.OnClickListener closeListener;
    /**
     * Must be true, along with data.isShow, for hasData to accept the data.
     */
    public boolean enabled = false;

    public ReadingBannerActiveView(AsyncViewStub anchor, View.OnClickListener onClickListener) {
        super(anchor);
        this.closeListener = onClickListener;
        enableAttachWait();
    }

    @Override
    public void refresh2() {
        if (null == binding) {
            return;
        }

        applyTheme();
    }

    /**
     * Text colours follow the reader's text colour setting. Day mode picks a translucent grey
     * strip, a white pill button with pink text and a 30% white close icon. Night mode picks a
     * faint white strip and button, a darker pink and a 20% white icon.
     */
    private void applyTheme() {
        if (null == binding) {
            return;
        }

        Context context = getContext2();

        int textColor = SettingManager.getInstance().getTextColor();
        binding.title.setTextColor(textColor);
        binding.subTitle.setTextColor(textColor);

        boolean isDay = SettingManager.getInstance().isDayMode();
        binding.background.setBackgroundColor(Color.parseColor(isDay ? "#1f999999" : "#1affffff"));
        ViewCompat.setBackground(binding.action, DrawableUtils.createRoundRect(context, Color.parseColor(isDay ? "#ffffff" : "#1affffff"), 0, 0, DimenUtils.dp2px(13.0F)));
        binding.action.setTextColor(Color.parseColor(isDay ? "#fb5a9c" : "#dd377b"));
        binding.close.setImageDrawable(DrawableUtils.tintIcon(context, ColorUtils.withAlpha(Color.WHITE, isDay ? 0.3F : 0.2F), R.drawable.dialog_close));
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Runs the show animation only when the banner becomes visible, the view exists and system
        // animations are enabled.
        if (visibility == View.VISIBLE && view != null) {
            if (!DimenUtils.isAnimationEnabled()) {
                return;
            }
            Animation anim = AnimationUtils.loadAnimation(getContext2(), R.anim.show_anim);
            view.startAnimation(anim);
        }
    }

    @Override
    public void onExposed() {
        Response_3907 data = getData2();
        if (data == null) {
            return;
        }
        if (null == binding) {
            return;
        }
        Context context = getContext2();
        // The guard is cleared only in showResponse, so repeated exposures of the same data report
        // a single show. It also stays set if the reporting below throws.
        if (submitting) {
            return;
        }

        submitting = true;

        try {
            final TrackingHelper.ChapterSource chapterSource = getChapterInfo();
            // The show event is sent only when a book id can be resolved from ndAction. The
            // options carry the current chapter's book id instead, which is null when the activity
            // gives no chapter info.
            String bookId = NdActionHandler.resolveBookIdFromUrl(data.ndAction);
            if (!StringUtils.isEmpty(bookId)) {
                AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
                builder.options.bookId = chapterSource == null ? null : chapterSource.getBookId();
                builder.options.sensorsData = data.sensorsData;
                SensorsEvents.reportShow(context, bookId, PayConstants.READ_ACTIVE_BANNER.id, builder.options);
            }
            // The button handler calls the same tracker with false as the last argument.
            TrackingHelper.trackClick(binding.root, chapterSource, 0, null, data.sensorsData, PayConstants.READ_ACTIVE_BANNER.id, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void inflate2(View view, Response_3907 data) {
        if (null == binding) {
            return;
        }

        binding.title.setText(data.title);

        // With a subtitle the title gets one line, without it two lines. For example, an empty
        // subTitle hides the subtitle view and lets the title wrap.
        boolean isShowSubTitle = !StringUtils.isEmpty(data.subTitle);
        binding.subTitle.setVisibility(isShowSubTitle ? View.VISIBLE : View.GONE);
        binding.title.setMaxLines(isShowSubTitle ? 1 : 2);

        if (isShowSubTitle) {
            binding.subTitle.setText(data.subTitle);
        }

        // The button is hidden when btnName is empty, which leaves only the close icon actionable.
        boolean isShowBtn = !StringUtils.isEmpty(data.btnName);
        binding.action.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        if (isShowBtn) {
            binding.action.setText(data.btnName);
        }
        DrawablePulloverFactory.createDrawablePullover().pullForImageView(data.imgUrl, binding.cover);
    }

    /**
     * The guard is cleared before setData so that exposure of the new data reports again.
     */
    public void showResponse(Response_3907 response_3907, boolean enabled) {
        this.enabled = enabled;
        submitting = false;
        setData(response_3907);
    }

    public final void notifyClose() {
        if (null != closeListener) {
            closeListener.onClick(getAnchorView());
        }
    }

    public final TrackingHelper.ChapterSource getChapterInfo() {
        Activity activity = getActivity();
        return getChapterInfoFromActivity(activity);
    }

    /**
     * Returns null when the activity is null or does not implement ReadPageListener; the reporting
     * code accepts a null chapter source.
     */
    public final TrackingHelper.ChapterSource getChapterInfoFromActivity(Activity activity) {
        if (null == activity) {
            return null;
        }
        if (activity instanceof ReadPageListener) {
            return ((ReadPageListener) activity).getCurrentBookChapterInfo();
        }
        return null;
    }

    /**
     * Does nothing when the activity is destroyed or the response is null. A resultState of 10000
     * means success: the message is toasted, each pushToShelf action is routed through the anchor
     * view, and the banner is closed. Any other state only toasts errMsg and leaves the banner
     * open.
     */
    public final void handlePushResponse(Response_3903 response) {
        if (ActivityUtils.isDestroyed(getActivity()) || null == response) {
            return;
        }

        if (10000 == response.resultState) {
            ToastUtil.show(response.errMsg);
            if (null != response.bookPushShelf && !response.bookPushShelf.isEmpty()) {
                for (ProtocolData.BookPushList pushList : response.bookPushShelf) {
                    ActionRouter.execute(getAnchorView(), pushList.pushToShelf, null);
                }
            }
            notifyClose();
        } else {
            ToastUtil.show(response.errMsg);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean hasData(Response_3907 data) {
        // Null data, data with isShow false, or a disabled banner all count as nothing to show.
        return data != null && data.isShow && enabled;
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutReadingBannerActiveBinding.bind(view);
        binding.action.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Ignores a repeat click on the same view within 1000 ms.
                if (ActivityUtils.checkInterval(v.hashCode(), 1000)) {
                    Response_3907 response = getData2();
                    if (null == response) {
                        // The auto-track call is made on every path, including this early return.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    TrackingHelper.ChapterSource chapterSource = getChapterInfo();
                    TrackingHelper.trackClick(v, chapterSource, 0, null, response.sensorsData, PayConstants.READ_ACTIVE_BANNER.id, false);
                    {
                        String bookId = NdActionHandler.resolveBookIdFromUrl(response.ndAction);
                        if (!StringUtils.isEmpty(bookId)) {
                            AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
                            builder.options.bookId = chapterSource == null ? null : chapterSource.getBookId();
                            builder.options.sensorsData = response.sensorsData;
                            SensorsEvents.reportClick(v.getContext(), bookId, PayConstants.READ_ACTIVE_BANNER.id, builder.options);
                        }
                    }

                    // A non-zero taskId, or an empty ndAction, takes the server path. For example,
                    // taskId 0 with a non-empty ndAction routes that action and closes at once.
                    // taskId 0 with an empty ndAction still sends a request with taskId 0.
                    if (response.taskId != 0 || TextUtils.isEmpty(response.ndAction)) {
                        // Holding the banner weakly lets the request finish without keeping the
                        // banner alive; the callback drops the result when the banner has been
                        // collected.
                        final WeakReference<ReadingBannerActiveView> weakThis = new WeakReference<>(ReadingBannerActiveView.this);
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("taskId", response.taskId);
                        String url = netWriter.url(3903);
                        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
                        builder.responseClass = Response_3903.class;
                        builder.protocolNumber = 3903;
                        builder.url = url;
                        // The request is marked as forced (forceRequest).
                        builder.forceRequest = true;
                        builder.callback = new ResponseCallback<Response_3903>(0) {

                            @Override
                            public void onPulled(@Nullable Response_3903 response) {
                                ReadingBannerActiveView that = weakThis.get();
                                if (null == that) {
                                    return;
                                }
                                that.handlePushResponse(response);
                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable throwable) {
                                // A failed request only toasts the error code, and the banner
                                // stays open.
                                ToastUtil.show("errorCode:" + errorCode);
                            }
                        };
                        builder.request();
                    } else {
                        ActionRouter.execute(v, response.ndAction, null);
                        notifyClose();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounces close clicks on the same view id for 800 ms.
                if (DimenUtils.canClick(v.getId(), 800)) {
                    Response_3907 response = getData2();
                    AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
                    // Data may already be gone, so the close event is sent without sensors data
                    // rather than failing.
                    builder.options.sensorsData = response == null ? null : response.sensorsData;
                    TrackingHelper.trackClose(v, PayConstants.READ_ACTIVE_BANNER.id, builder.options);
                    notifyClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Exposure guard: set on the first report in onExposed, cleared by showResponse.
     */
    public boolean submitting;
}
