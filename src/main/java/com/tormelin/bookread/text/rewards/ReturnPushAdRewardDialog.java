/*
 * Shows a half-screen reward offer over the text reader and carries it from a tap to a reward
 * result. showRewardDialog builds the fragment through DialogFragmentHelper, whose attach callback
 * creates a RewardViewHolder, gives it the close listener and the offer, and installs it on the
 * fragment. On bind, the holder makes a RewardTaskExecutor for the offer. A tap on the action
 * button submits that executor with a callback that routes the 1033 or 1037 answer into
 * handleResponse. While shown, the holder is registered with AdCallbackHelper, so ad progress
 * moves a clipped bar and a granted reward runs the executor. A new offer in the answer rebinds
 * the holder; otherwise it opens a rewarded chapter or reports success, then calls dismissSelf.
 */
package com.tormelin.bookread.text.rewards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.work.RewardTaskExecutor;
import com.tormelin.advertise.work.TaskCallback;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.advertise.AdCallbackHelper;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.ReturnPushAdRewardLayoutBinding;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.Response_1033;
import com.tormelin.netprotocol.response.Response_1037;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import utils.DimenUtils;

import countdown.AdTaskFactory;

import shape.DrawableUtils;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import utils.ActivityUtils;

import v4.BaseViewHolder;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import helper.ResourceUtils2;

/**
 * 激励视频奖励弹窗（半强插）
 */
public class ReturnPushAdRewardDialog extends BaseDialogFragmentWithViewHolder<HalfScreenAdUnlockActVo, ReturnPushAdRewardDialog.RewardViewHolder> {

    /**
     * Tag under which the dialog is shown; showIfOffered's close listener uses the same tag to
     * find the fragment again.
     */
    public static final String TAG = "ReturnPushAdRewardDialog";

    /**
     * Public no-argument constructor, which Android needs in order to recreate a fragment.
     */
    public ReturnPushAdRewardDialog() {
    }

    /**
     * The holder is built inside attach, so it gets the FragmentActivity that DialogFragmentHelper
     * passes in. setData runs before setViewHolder, so the offer is already in place when the
     * fragment receives the holder.
     */
    public static BaseDialogFragment showRewardDialog(@NotNull TextViewerActivity activity, @NotNull HalfScreenAdUnlockActVo data, final CloseListener closeListener) {
        ReturnPushAdRewardDialog dialog = new ReturnPushAdRewardDialog();
        DialogFragmentHelper.show(activity, dialog, new DialogFragmentHelper.Callback<ReturnPushAdRewardDialog>() {
            @Override
            public void attach(@NonNull FragmentActivity fragmentActivity, @NonNull ReturnPushAdRewardDialog fragment) {
                RewardViewHolder viewHolder = new RewardViewHolder(fragmentActivity);
                viewHolder.closeListener = closeListener;
                viewHolder.setData(data);
                fragment.setViewHolder(viewHolder);
            }
        }, TAG);

        return dialog;
    }

    /**
     * The offer of a reward answer (1033, 1037), if it has one, over the reader that asked for it;
     * its close dismisses it.
     */
    public static void showIfOffered(Activity activity, HalfScreenAdUnlockActVo offer) {
        // Null offers are ignored, and so is any host other than the text reader, because
        // showRewardDialog takes a TextViewerActivity.
        if (offer == null || !(activity instanceof TextViewerActivity)) {
            return;
        }
        final FragmentActivity host = (FragmentActivity) activity;
        // The close listener looks the fragment up again by TAG instead of capturing it. It
        // dismisses with state loss allowed, so a close after the host has saved its state does
        // not throw.
        showRewardDialog((TextViewerActivity) activity, offer, () -> {
            Fragment shown = host.getSupportFragmentManager().findFragmentByTag(TAG);
            if (shown instanceof BaseDialogFragment) {
                ((BaseDialogFragment) shown).dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Back press cancels the dialog, but a touch outside it does not (see the next override).
     */
    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return false;
    }

    // 关闭回调接口
    public interface CloseListener extends BaseViewHolder.CloseListener {
        /**
         * Called when the close icon is tapped; the dialog does not dismiss itself on that tap, so
         * closing depends on this listener.
         */
        void onClose();
    }

    /**
     * 激励视频奖励弹窗ViewHolder
     */
    public static class RewardViewHolder extends BaseViewHolder<HalfScreenAdUnlockActVo> implements View.OnClickListener, AdCallbackHelper.Listener {

        /**
         * Set in showRewardDialog before setData; when null, the close icon does nothing.
         */
        public CloseListener closeListener;

        public ReturnPushAdRewardLayoutBinding binding;
        /**
         * Clip over the progress bar background, created in onViewCreated; updateProgress sets its
         * level.
         */
        public ClipDrawable progressDrawable;
        /**
         * ClipDrawable levels run from 0 to 10000, so 10000 means a full bar; updateProgress also
         * uses it as the scale.
         */
        public int maxProgress = 10000;

        /**
         * Rebuilt on every bind. It stays null when the offer is null or the view is not yet
         * bound, and then the action tap and a granted reward do nothing.
         */
        public RewardTaskExecutor taskExecutor = null;
        public FragmentActivity activity;
        /**
         * Chapter read once, when the holder is made; it feeds the executor and tracking, while
         * handleUnlockAct reads a fresh one.
         */
        public BookChapterInfo chapterInfo;

        public RewardViewHolder(@NonNull FragmentActivity activity) {
            super(activity, R.layout.return_push_ad_reward_layout);
            this.activity = activity;
            this.chapterInfo = ChapterFileHelper.getChapterInfo(activity);
        }

        /**
         * 转发外部响应到本ViewHolder的统一处理
         */
        public static void dispatchResponse(RewardViewHolder holder, BaseResponse response) {
            // The holder is dereferenced at once, so it must not be null.
            holder.handleResponse(response);
        }

        /**
         * 设置关闭监听器
         */
        public void setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
        }

        @Override
        public void onViewCreated(@NonNull View view) {
            // onBind returns early until this binding exists, so the view must be created before
            // data can show.
            binding = ReturnPushAdRewardLayoutBinding.bind(view);
            boolean isNightMode = isNightMode();
            Context context = view.getContext();
            
            // 背景
            binding.contentPanel.setBackground(DrawableUtils.createRoundRect(context,
                    isNightMode ? Color.WHITE : Color.parseColor("#252525"),
                    0, 0, DimenUtils.dpToPx(20.0f)));

            // 按钮背景
            binding.panelAction.setBackground(ShapeUtils.createRoundDrawable(context, isNightMode, ActivityUtils.dpToPx(ApplicationInit.appContext, 24.0f)));
            // The action label is slightly translucent outside night mode and fully opaque in it.
            binding.actionText.setAlpha(isNightMode ? 1f : 0.87f);
            
            // 关闭按钮
            binding.closeIm.setImageDrawable(ResourceUtils2.getTintedDrawable(Color.parseColor(isNightMode ? "#cccccc" : "#777777"), R.drawable.extra_chapters_reward_layout_content_close_icon));
            
            // 礼物图标 - 根据模式设置不同的图片
            binding.giftImage.setImageResource(isNightMode ? R.drawable.img_gift : R.drawable.img_gift_night);
            
            // 标题颜色
            binding.titleText.setTextColor(isNightMode ? ResourceUtils2.getColor(R.color.uniform_text_1) : Color.parseColor("#ddFFFFFF"));
            
            // 内容颜色
            binding.contentText.setTextColor(Color.parseColor("#fd39a3"));
            
            // 事件
            binding.closeIm.setOnClickListener(this);
            // The action button, content area and root share this holder as their listener.
            // onClick tells them apart by id; taps on the content area or root only reach the
            // click tracker.
            binding.panelAction.setOnClickListener(this);
            binding.contentLayout.setOnClickListener(this);
            binding.root.setOnClickListener(this);

            // 进度条
            GradientDrawable mDrawableProgress = DrawableUtils.createRoundRect(context,Color.parseColor(isNightMode ? "#ccFFF3E1" : "#33FFF3E1"), 0, 0
                    , ActivityUtils.dpToPx(ApplicationInit.appContext, 24.0f));
            // Right gravity with a horizontal clip keeps the right-hand part of the shape, so the
            // bar fills from the right as the level rises.
            progressDrawable = new ClipDrawable(mDrawableProgress, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            // Starts full; the bar stays hidden until onProgress reports progress for an ad offer.
            progressDrawable.setLevel(maxProgress);
            binding.progressView.setBackground(progressDrawable);
            binding.progressView.setVisibility(View.GONE);
        }

        @Override
        public void onBind(View view, HalfScreenAdUnlockActVo data) {
            // Cleared first, so a null offer or a holder with no view keeps no executor from an
            // earlier offer.
            taskExecutor = null;
            if (data == null) {
                return;
            }

            if (binding == null) {
                return;
            }

            // A fresh task is made from each offer, so rebinding after a 1033 or 1037 answer
            // changes what the next tap submits.
            taskExecutor = new RewardTaskExecutor(activity,AdTaskFactory.createTask(data),chapterInfo);

            boolean isAd = data.isAdType();

            binding.actionText.setText(data.btnText);

            binding.titleText.setText(data.title);
            binding.contentText.setText(data.content);

            binding.actionIcon.setImageResource(isAd?R.drawable.icon_watch_ad: R.drawable.browse_third_page_icon);
            // Hidden on every bind, so progress from an earlier ad does not carry over to a new
            // offer.
            binding.progressView.setVisibility(View.GONE);
        }


        /**
         * 判断本地章节ID（当前章）是否包含在返回包（rewardChapterIds，逗号分隔）中
         */
        public final boolean containsChapterId(String rewardChapterIds,String currentChapterId){
            // Ids are only trimmed, not otherwise normalized. Example: "12, 15,18" with current
            // "15" splits into "12", " 15", "18"; " 15" trims to "15" and matches, but "015" would
            // not.
            if(TextUtils.isEmpty(rewardChapterIds) || TextUtils.isEmpty(currentChapterId)){
                return false;
            }
            String normalizedIds = rewardChapterIds;
            String[] idArray = normalizedIds.split(",");
            // A string of only commas, such as ",", splits into an empty array because trailing
            // empty entries are dropped.
            if(idArray.length==0){
                return false;
            }
            for(String id:idArray){
                if(id==null){
                    continue;
                }
                String trimmed = id.trim();
                if(TextUtils.equals(trimmed,currentChapterId)){
                    return true;
                }
            }
            return false;
        }

        /**
         * 解析返回包中的第一个章节ID（rewardChapterIds 的首项）
         */
        public final String parseFirstChapterId(String rewardChapterIds){
            if(TextUtils.isEmpty(rewardChapterIds)){
                return null;
            }
            String normalizedIds = rewardChapterIds;
            // Only the first entry counts. Example: ",12" gives null rather than "12", because
            // split keeps a leading empty entry, and that entry trims to nothing.
            String[] idArray = normalizedIds.split(",");
            if(idArray.length==0){
                return null;
            }
            String first = idArray[0];
            if(first==null){
                return null;
            }
            String trimmed = first.trim();
            return trimmed.length()==0?null:trimmed;
        }

        /**
         * 统一处理响应包中的解锁信息与章节ID
         */
        public final void handleResponse(BaseResponse response) {
            // Any other response type, or null, leaves both values null; handleUnlockAct then
            // treats it as having no new offer and finishes.
            HalfScreenAdUnlockActVo unlocked = null;
            String rewardChapterIds = null;
            if (response instanceof Response_1033) {
                Response_1033 r = (Response_1033) response;
                unlocked = r.adUnlockAct;
                rewardChapterIds = r.rewardChapterIds;
            } else if (response instanceof Response_1037) {
                Response_1037 r = (Response_1037) response;
                unlocked = r.adUnlockAct;
                rewardChapterIds = r.rewardChapterIds;
            }

            handleUnlockAct(unlocked, rewardChapterIds);
        }

        public final void handleUnlockAct(HalfScreenAdUnlockActVo unlocked, String rewardChapterIds) {
            // A new offer in the answer rebinds the holder and keeps the dialog open, so the next
            // tap runs that offer's task.
            if (unlocked != null) {
                // 刷新文案和状态，但不关闭弹窗
                setData(unlocked);
                return;
            }

            FragmentActivity activity = this.activity;
            // Read again here rather than taken from the field, so the check uses the reader's
            // current chapter.
            BookChapterInfo chapterInfo = ChapterFileHelper.getChapterInfo(activity);
            if (chapterInfo != null) {
                String currentChapterId = chapterInfo.getChapterId();
                String firstRewarded = parseFirstChapterId(rewardChapterIds);

                // Jump only when the book is known, the answer names a rewarded chapter, and the
                // current chapter is not one of them. Example: current "20" with ids "21,22" opens
                // chapter "21"; with ids "20,21" there is no jump, and success is reported
                // instead.
                boolean shouldJump = chapterInfo.hasBookId()
                        && !TextUtils.isEmpty(firstRewarded)
                        && !containsChapterId(rewardChapterIds, currentChapterId);

                if (shouldJump) {
                    ReadErrorHandler.openUrl(ReadOnlineNdAction.createUrl(chapterInfo.bookId, firstRewarded));
                    dismissSelf();
                    return;
                }
            }

            // Reached when there is no chapter info or no jump; it passes a success result to
            // ReadErrorHandler, then closes.
            ReadErrorHandler.handleResult(true, 1, null);
            dismissSelf();
        }

        /**
         * True only for a bound ad offer; onProgress uses it, so a non-ad offer never shows the
         * bar.
         */
        private boolean isAdMode() {
            HalfScreenAdUnlockActVo data = getData();
            return data != null && data.isAdType();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // A second tap on the same view within 500 ms is dropped. Every return path still
            // passes the view to the click tracker.
            if (!DimenUtils.isAllowClick(id, 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            HalfScreenAdUnlockActVo data = getData();
            if (data == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (id == R.id.close_im) {
                // 关闭弹窗
                notifyClose();

            }else if (id == R.id.panel_action) {
                // 广告观看时（进度显示中），阻止按钮点击并提示
                if (data.isAdType() && binding.progressView.getVisibility() == View.VISIBLE) {
                    // While an ad runs, the bar is visible, so a further tap only shows a toast
                    // instead of submitting another task.
                    ToastUtil.show(R.string.watch_freezing_toast);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 发送按钮点击埋点
                trackUnlock(false);

                // The callback holds the holder weakly, so a pending request does not keep a
                // closed dialog alive; an answer that arrives after the holder is collected is
                // dropped.
                if (taskExecutor != null) {
                    WeakReference<RewardViewHolder> weakHolder = new WeakReference<>(RewardViewHolder.this);
                    TaskCallback<BaseResponse> callback = new TaskCallback<BaseResponse>(0) {
                        @Override
                        public void onResult(BaseResponse response) {
                            RewardViewHolder reference = weakHolder.get();
                            if(reference!=null) {
                                reference.handleResponse(response);
                            }
                        }
                    };
                    taskExecutor.submit(callback);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 通知关闭弹窗
         */
        private void notifyClose() {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }

        @Override
        public void onProgress(long current, long total) {
            if (binding == null) {
                return;
            }

            // The bar shows only for an ad offer with some progress; otherwise it becomes
            // INVISIBLE and keeps its space, unlike the GONE set on bind.
            boolean show = isAdMode() && current > 0;
            binding.progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (show) {
                updateProgress(current, total);
            }

        }

        /** While it shows, the offer follows the ad (AdCallbackHelper). */
        @Override
        public void onShown() {
            onAdStart();
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration made in onShown, so AdCallbackHelper stops calling into
            // a destroyed holder.
            onAdStop();
        }

        @Override
        public void onAdStart() {
            AdCallbackHelper.register(this);
        }

        @Override
        public void onAdStop() {
            AdCallbackHelper.unregister(this);
        }


        @Override
        public void onRewardGranted() {
            // Tracks the completed ad, then runs the task directly with execute, unlike the button
            // tap, which submits it with a response callback.
            HalfScreenAdUnlockActVo data = getData();
            if (data == null) {
                return;
            }

            // 发送奖励发放埋点
            trackUnlock(true);

            // 执行对应的任务
            if (taskExecutor != null) {
                taskExecutor.execute();
            }
        }

        /**
         * 发送半强插弹窗解锁相关埋点
         */
        private void trackUnlock(boolean isAdShowComplete) {
                HalfScreenAdUnlockActVo data = getData();
                if (data == null) {
                    return;
                }
                if (binding == null) {
                    return;
                }
                View rootView = binding.root;
                BookChapterInfo chapterInfo = this.chapterInfo;
                // Every event from this dialog uses the half-screen ad id; the flag tells a button
                // tap (false) apart from a finished ad (true).
                String traceId = PayConstants.halfScreenAd.id;
                TrackingHelper.sendOperationPosition(rootView.getContext(), chapterInfo, null, data.sensorsData, traceId, null, isAdShowComplete);
        }

        /**
         * 更新进度条ClipDrawable的level
         */
        private void updateProgress(long current, long total) {
            if (getRootView() == null) {
                return;
            }
            // Scales current into 0 to 10000. Example: 3 of 15 gives 3 * 10000 / 15 = 2000, a
            // fifth of the bar; the product is computed as a long before the cast.
            int progress = (int) (current * maxProgress / total);
            progressDrawable.setLevel(progress);
        }

    }
}
