/*
 * Shows a reading-task popup over a reading activity: the constructor wires every click and touch
 * handler once, and `loadTaskInfo`/`requestTaskInfo` fetch task data that `bindTaskInfo` pushes
 * into `ReadTaskViewHolder` and the `ProgressAdapter` step list. The action button launches a
 * rewarded ad through `NdActionExecutor`, and the ad callbacks reach the window through weak
 * references. When an ad is rewarded, `onAdRewarded` raises the local progress, and
 * `updateCountdown` then animates the button mask by reposting itself every 100 ms until the
 * remaining time runs out. Tapping a finished, unclaimed step sends a claim request, and
 * `applyReward` updates the shared `taskInfo` balances in place. Handlers that need `taskInfo`
 * return early while it is still null.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.R;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdLoader;
import com.tormelin.advertise.AdvertiseActionHandler;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsParams;
import com.tormelin.analytics.TrackPositions;
import com.tormelin.bookread.text.advertise.TaskAdManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.frame.ActivityUtils;
import com.tormelin.frame.ThreadUtil;
import com.tormelin.frame.window.AbsPopupWindow;
import com.tormelin.frame.window.BaseWindow;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.LanguageHelper;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.setting.SettingManager;
import com.tormelin.storage.PrefsStorage;
import com.tormelin.widgets.DrawableUtils;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionHelper;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.tracking.TrackingHelper;
import clicks.ClickThrottle;
import resource.NdActionExecutor;
import widget.ViewUtils;
import z4.ActionRouter;

public class ReadTaskPopupWindow extends AbsPopupWindow<ReadTaskPopupWindow.ReadTaskViewHolder> {

    /**
     * Current task snapshot. `bindTaskInfo` and `setTaskInfo` replace it, while `applyReward` and
     * `onAdRewarded` mutate its counters and items in place instead of refetching.
     */
    private ProtocolData.Video3TaskInfo taskInfo;

    DataRequester dataRequester;
    private Activity activity;

    TaskAdManager taskAdManager;
    /**
     * Pending countdown tick posted on `actionButton`. It is kept so the next `updateCountdown`
     * call or `onDismiss` can remove it before another is posted, which keeps at most one tick
     * chain alive.
     */
    Runnable progressRunnable;

    public ReadTaskPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        taskAdManager = TaskAdManager.INSTANCE;
        dataRequester = new DataRequester();

        taskAdManager.prepare();

        ReadTaskViewHolder viewHolder = getViewHolder();
        // 非日间模式时加一层半透明遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // `View.setForeground` on arbitrary views only exists from API 23, so older devices
            // get no night-mode overlay.
            viewHolder.rootView.setForeground(SettingManager.getInstance().isDayMode() ? null : new ColorDrawable(Color.parseColor("#44000000")));
        }

        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView messageView = viewHolder.messageText;
        viewHolder.tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip icon toggles the rule message between visible and gone.
                messageView.setVisibility(messageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        viewHolder.earnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUserInfoResponse userInfo = UserInfoHolder.getUserInfo();
                // Falls back to the task-center URL stored in preferences when user info, its
                // `bonusLink` or `readPageTaskCenterUrl` is missing. Only this fallback path sends
                // the analytics event, and a missing preference is passed on as an empty URL.
                if (null == userInfo || null == userInfo.bonusLink || TextUtils.isEmpty(userInfo.bonusLink.readPageTaskCenterUrl)) {
                    String url = PrefsStorage.getDefault().getString("URL_TASK_CENTER", "");
                    ActionRouter.execute(getToppestActivity(activity), url, null);
                    Analytics.send(String.valueOf(50340200L));
                } else {
                    ActionRouter.execute(v, userInfo.bonusLink.readPageTaskCenterUrl, null);
                }
            }
        });

        // Hides the rule message on any touch of the root, and returns false so the touch still
        // continues to normal view handling.
        viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (messageView.getVisibility() == View.VISIBLE) {
                    messageView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttle is keyed by the button's hashCode with a 1000 ms window, so repeated
                // taps within a second are dropped.
                if (ClickThrottle.isAllowed(v.hashCode(), 1000)) {
                    // Nothing to watch when no data is bound or `progress` already equals
                    // `progressAll`.
                    if (null == taskInfo || taskInfo.progress == taskInfo.progressAll) {
                        return;
                    }

                    // A non-zero level means a countdown mask still covers the button;
                    // `updateCountdown` resets it to 0 through `updateActionState(true)` when time
                    // runs out.
                    if (viewHolder.getProgress() > 0) {
                        // 冻结中...
                        ToastUtils.showRes(R.string.watch_freezing_toast);
                        return;
                    }

                    // The tag is set by `bindTaskInfo`, so a tap before any binding finds null and
                    // does nothing.
                    final ProtocolData.Video3TaskInfo extraData = (ProtocolData.Video3TaskInfo) v.getTag(R.id.style_click_wrap_data);
                    if (null == extraData) {
                        return;
                    }

                    reportClick(false, "观看");

                    // The ad flow may outlive the popup, so callbacks reach it only through this
                    // weak reference and stop if it has been collected.
                    final WeakReference<ReadTaskPopupWindow> weakReference = new WeakReference<>(ReadTaskPopupWindow.this);
                    NdActionExecutor.executeNdAction(getToppestActivity(activity), null, extraData.link, new AdvertiseActionHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Message 9088 makes the window reload task info from the server.
                            if (msg.what == 9088) {
                                ReadTaskPopupWindow readTaskPopupWindow = weakReference.get();
                                if (readTaskPopupWindow == null) {
                                    return;
                                }
                                readTaskPopupWindow.loadTaskInfo();
                            }
                        }

                        @Override
                        public void onAdReward(AdInfo adInfo) {
                            ReadTaskPopupWindow readTaskPopupWindow = weakReference.get();
                            if (readTaskPopupWindow == null) {
                                return;
                            }
                            readTaskPopupWindow.onAdRewarded();
                        }

                        @Override
                        public void onAdLoad(AdLoader adLoader) {
                            super.onAdLoad(adLoader);
                        }

                        @Override
                        public void onAdExposure(AdInfo adInfo) {

                        }
                    });
                }
            }
        });

        messageView.setVisibility(View.GONE);

        final RecyclerView progressList = getViewHolder().progressList;
        // Step taps are detected manually from raw touch coordinates. Only `ACTION_UP` is
        // examined; every other action returns false so the list keeps handling it.
        progressList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                float xOffset = ActivityUtils.dpToPx(15f);

                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        View view = progressList.findChildViewUnder(x, y);
                        result = handleRewardTap(view);
                        // 未命中时向右偏移再查找一次
                        if (!result) {
                            // A tap that lands in the gap between steps finds no child. It is
                            // retried 15 dp to the right, e.g. x = 100 px at density 3 is retried
                            // at 145 px, which usually hits the next icon.
                            view = progressList.findChildViewUnder(x + xOffset, y);
                            result = handleRewardTap(view);
                        }
                        break;
                }
                return result;
            }

            // Checks run in order: a step tag is present, the throttle allows the tap, then the
            // step is finished and unclaimed. The throttle window therefore starts even for a step
            // that turns out to be already claimed.
            private boolean handleRewardTap(View view) {
                if (null == view) {
                    return false;
                }

                final ProtocolData.Video3TaskDetail taskDetail =
                        (ProtocolData.Video3TaskDetail) view.getTag(R.id.style_click_wrap_data);

                if (taskDetail == null) {
                    return false;
                }

                if (!ClickThrottle.isAllowed(view.hashCode(), 1000)) {
                    return false;
                }

                if (taskDetail.hasGetReward || !taskDetail.hasFinished) {
                    return false;
                }

                final WeakReference<ReadTaskPopupWindow> weakWindow = new WeakReference<>(ReadTaskPopupWindow.this);

                reportClick(false, "领取");

                // Claim request carries only the step id as `taskId`.
                NetWriter netWriter = new NetWriter();
                netWriter.append("taskId", taskDetail.id);
                String url = netWriter.url(3505);
                dataRequester.request(Protocol.QT,
                        3505,
                        url,
                        ProtocolData.BaseResponse.class, null,
                        null,
                        new DataCallback<ProtocolData.BaseResponse>() {
                            @Override
                            public void onPulled(int requestId, ProtocolData.BaseResponse response, ResponseInfo responseInfo) {
                                // Drops the result if the response is null, the window was
                                // collected or its activity is destroyed. Otherwise the reward is
                                // applied locally only when `resultState` is 10000, and the
                                // server's `errMsg` is toasted in every case.
                                if (response == null) {
                                    return;
                                }

                                ReadTaskPopupWindow window = weakWindow.get();
                                if (null == window) {
                                    return;
                                }

                                if (ActivityUtils.isDestroyed(window.activity)) {
                                    return;
                                }

                                if (response.resultState == 10000) {
                                    window.applyReward(taskDetail);
                                }
                                ToastUtils.showText(response.errMsg);
                            }

                            @Override
                            public void onData(String key, Object value) {

                            }

                            @Override
                            public void onFailure(int id, int code, ResponseInfo err, Throwable innerError) {
                                // Failures go to the empty `onError`, so a failed claim shows
                                // nothing and leaves the step claimable.
                                onError(id, code, err);
                            }

                            @Override
                            public void onError(int requestId, int resultState, ResponseInfo responseInfo) {

                            }
                        },
                        true);

                // Returns true as soon as the request is sent, consuming `ACTION_UP` even though
                // the outcome arrives later.
                return true;
            }
        });

        viewHolder.coldTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cold-time dialog only when an ad state exists and the cold time is
                // non-negative. Milliseconds are truncated to seconds, e.g. 90500 ms becomes 90.
                if (taskAdManager.getAdState() == null) {
                    return;
                }

                long time = taskAdManager.getColdTime();
                if (time < 0) {
                    return;
                }

                Analytics.sendEvent(AnalyticsParams.build(20120100L, "index", "0", "type", "2"), null);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new AdColdTimeDialog(activity, (int) (time / 1000)).show();
                }
            }
        });
    }

    /**
     * Marks the matching step as claimed and adds its points and gifts to the balances. The
     * `hasFinished && !hasGetReward` guard stops a repeated success from counting twice; e.g.
     * `balanceJiFen` 120 plus `getJiFen` 30 shows 150. The step list is then redrawn so its icon
     * and gap switch to the claimed look.
     */
    private void applyReward(ProtocolData.Video3TaskDetail taskDetail) {
        ReadTaskViewHolder viewHolder = getViewHolder();
        if (null == viewHolder) {
            return;
        }

        if (null == taskDetail) {
            return;
        }

        ProtocolData.Video3TaskInfo taskInfo = this.taskInfo;
        if (null == taskInfo) {
            return;
        }

        for (ProtocolData.Video3TaskDetail d : taskInfo.taskItemList) {
            if (d.id == taskDetail.id && d.hasFinished && !d.hasGetReward) {
                d.hasGetReward = true;
                taskInfo.balanceJiFen += d.getJiFen;
                taskInfo.balanceGift += d.getGiftNum;
            }
        }

        // 更新积分
        viewHolder.jifenText.setText(String.valueOf(taskInfo.balanceJiFen));
        // 更新礼券
        viewHolder.giftText.setText(String.valueOf(taskInfo.balanceGift));
        // 根据前面的taskItemList刷新Item
        viewHolder.progressAdapter.notifyDataSetChanged();

        BookReadReceiver.notifyRefresh();
    }

    /**
     * Counts the reward locally instead of refetching. For example, progress 2 of 3 becomes 3, and
     * `refreshAdState` then sees no progress left and disables the button with a full mask.
     */
    private void onAdRewarded() {
        ProtocolData.Video3TaskInfo taskInfo = this.taskInfo;
        if (taskInfo != null) {
            taskInfo.progress ++;
        }

        TaskAdManager adManager = this.taskAdManager;
        if (null != adManager) {
            adManager.onRewarded();
        }

        refreshAdState();
    }

    /**
     * Sends one tracking event, an exposure when `isExposure` is true or a click otherwise. Its
     * payload merges the current chapter info, an optional `click_content` and the fields of
     * `taskInfo.sensorsData`.
     */
    private void reportClick(boolean isExposure, String clickContent) {
        ReadTaskViewHolder viewHolder = getViewHolder();
        if (viewHolder == null || viewHolder.actionButton == null) {
            return;
        }

        BookChapterInfo bookChapterInfo = null;
        if (activity instanceof TextViewerActivity) {
            bookChapterInfo = ((TextViewerActivity) activity).getCurrentBookChapterInfo();
        }

        String sensorsData = taskInfo == null ? "" : taskInfo.sensorsData;


        // Pooled object; it is released back to the pool once the event is sent, so it must not be
        // kept after this method.
        JSONObject otherObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
        TrackingHelper.putChapterInfo(bookChapterInfo, otherObject);
        if (!StringUtil.isEmpty(clickContent)) {
            otherObject.put("click_content", clickContent);
        }

        if (!StringUtil.isEmpty(sensorsData)) {
            // Malformed `sensorsData` is only printed, and the event is still sent without those
            // fields.
            try {
                JSONObject extraJSONObject = JSON.parseObject(sensorsData);
                otherObject.putAll(extraJSONObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(extraJSONObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        TrackingHelper.trackExposure(getViewHolder().actionButton, null, otherObject.toJSONString(), TrackPositions.ReadTaskPopup.POSITION, isExposure, null);
        ObjectPoolCenter.getInstance(JSONObject.class).release(otherObject);

    }

    /**
     * Re-evaluates the button from `taskInfo` and the ad manager. The button is enabled only while
     * ads remain, and a countdown starts only when an ad state with positive remaining time
     * exists.
     */
    private void refreshAdState() {
        if (taskInfo == null) {
            return;
        }
        TaskAdManager.AdState adState = taskAdManager.getAdState();

        // True while `progress` has not reached `progressAll`, i.e. more ads can still be watched.
        boolean hasProgress = taskInfo.progress != taskInfo.progressAll;
        getViewHolder().updateActionState(hasProgress);

        if (!hasProgress) {
            return;
        }

        if (null == adState) {
            return;
        }

        // With no remaining time, the button stays as `updateActionState` just left it: enabled
        // and unmasked.
        if (taskAdManager.getRemainingTime(adState) <= 0) {
            return;
        }

        getViewHolder().bindAdState(adState);

        updateCountdown(adState);
    }

    /**
     * Each call draws one frame of the countdown and schedules the next. Any earlier tick is
     * removed first so two chains never run at once.
     */
    private void updateCountdown(final TaskAdManager.AdState adState) {
        if (progressRunnable != null) {
            getViewHolder().actionButton.removeCallbacks(progressRunnable);
        }
        progressRunnable = null;

        final long time = taskAdManager.getRemainingTime(adState);
        ReadTaskViewHolder holder = getViewHolder();
        // Type 1 shows the remaining time as mm:ss, e.g. 125000 ms gives 125 s and "02:05". A null
        // Locale makes `String.format` apply no localization. Other types shrink the mask
        // proportionally: 15000 ms left of a 30000 ms duration gives level 5000, half the width.
        if (adState.type == 1) {
            holder.coldTimeText.setText(
                    String.format((Locale) null, "%02d:%02d", new Object[]{time / 1000 / 60, time / 1000 % 60})
            );
        } else {
            holder.setProgressLevel((int) (time * 10000 / adState.duration));
        }

        // Ticks every 100 ms while time remains. At zero the button is re-enabled and its level
        // reset to 0, which lets the action button's frozen check pass again.
        if (time > 0) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    updateCountdown(adState);
                }
            };
            holder.actionButton.postDelayed(progressRunnable, 100);
        } else {
            holder.updateActionState(true);
        }
    }

    @Override
    protected boolean canAutoDismiss() {
        return false;
    }

    /**
     * Fetches task info and binds it with `fromWeb` false on result 10000; any other non-null
     * response shows its `errMsg`. Failures and errors are ignored.
     */
    public void loadTaskInfo() {
        requestTaskInfo(new DataCallback<ProtocolData.Response_5210>() {
            @Override
            public void onFailure(int id, int code, ResponseInfo err, Throwable innerError) {
                onError(id, code, err);
            }

            @Override
            public void onPulled(int requestId, ProtocolData.Response_5210 response, ResponseInfo responseInfo) {
                if (response != null && response.resultState == 10000) {
                    applyTaskInfo(ReadTaskPopupWindow.this, response.video3TaskInfo);
                } else if (response != null) {
                    ToastUtils.showText(response.errMsg);
                }
            }

            @Override
            public void onData(String key, Object value) {

            }

            @Override
            public void onError(int requestId, int resultState, ResponseInfo responseInfo) {
            }
        });
    }

    public void requestTaskInfo(DataCallback<ProtocolData.Response_5210> callback) {
        String url = new NetWriter().url(5210);
        dataRequester.request(Protocol.ACT,
                5210,
                url,
                ProtocolData.Response_5210.class, null,
                null,
                callback,
                true);
    }

    public void setTaskInfo(ProtocolData.Video3TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Static entry equivalent to `bindTaskInfo(taskInfo, false)`.
     */
    static void applyTaskInfo(ReadTaskPopupWindow window, final ProtocolData.Video3TaskInfo taskInfo) {
        window.bindTaskInfo(taskInfo, false);
    }

    private void setTaskInfoSilently(ProtocolData.Video3TaskInfo taskInfo) {
        bindTaskInfo(taskInfo, false);
    }

    /**
     * `taskInfo` must not be null, since its fields are read directly. Only when `fromWeb` is true
     * are the ad state refreshed first and `taskInfo.link` executed.
     */
    public void bindTaskInfo(ProtocolData.Video3TaskInfo taskInfo, boolean fromWeb) {
        this.taskInfo = taskInfo;

        if (fromWeb) {
            refreshAdState();
        }

        ReadTaskViewHolder viewHolder = getViewHolder();
        viewHolder.titleText.setText(Html.fromHtml(taskInfo.title, null, null));
        viewHolder.subTitleText.setText(Html.fromHtml(taskInfo.description, null, null));
        viewHolder.progressAdapter.setDataArray(taskInfo.taskItemList);
        viewHolder.actionButton.setTag(R.id.style_click_wrap_data, taskInfo);
        if (fromWeb) {
            NdActionHelper.executeAction(activity, taskInfo.link, null, null, null);
        }

        viewHolder.giftText.setText(String.valueOf(taskInfo.balanceGift));
        viewHolder.priceText.setText(String.valueOf(taskInfo.balanceMoney));
        viewHolder.jifenText.setText(String.valueOf(taskInfo.balanceJiFen));
        // Rule text is passed through `LanguageHelper.convert` before the HTML is parsed.
        viewHolder.messageText.setText(Html.fromHtml(LanguageHelper.convert(taskInfo.readTaskRule), null, null));

        final WeakReference<ReadTaskPopupWindow> weakReference = new WeakReference<>(this);
        // The exposure event is delayed, 300 ms when `fromWeb` and 100 ms otherwise, and is
        // skipped if the window has been collected by then.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReadTaskPopupWindow readTaskPopupWindow = weakReference.get();
                if (readTaskPopupWindow == null) {
                    return;
                }
                readTaskPopupWindow.reportClick(true, null);
            }
        }, fromWeb ? 300 : 100);


    }

    @Override
    protected View createContentView(Context context) {
        // Inflated without a parent, so any layout params on the layout root are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.pop_read_task, null);
    }

    @Override
    protected ReadTaskViewHolder createViewHolder() {
        return new ReadTaskViewHolder();
    }

    @Override
    protected void onDismiss() {
        // Pending ticks are removed and the ad manager is stopped only if a countdown was started
        // during this window's life.
        if (progressRunnable != null) {
            getViewHolder().actionButton.removeCallbacks(progressRunnable);
            taskAdManager.stop();
        }
        super.onDismiss();
    }

    /**
     * Looks up the popup's views once in `bind`. It keeps two complementary clip drawables whose
     * levels together describe how much of the action button is masked.
     */
    public static class ReadTaskViewHolder implements BaseWindow.ViewHolder {
        RecyclerView progressList;
        View contentPanel;
        View centerPanel;
        View balancePanel;
        View tipView;
        View rootView;
        ProgressAdapter progressAdapter;

        TextView priceText;
        TextView giftText;
        TextView jifenText;
        TextView titleText;
        TextView subTitleText;
        TextView messageText;
        TextView earnMoreText;

        TextView coldTimeText;
        TextView watchAdText;

        View actionButton;
        View closeButton;

        private View maskAction;

        ClipDrawable adClipDrawable;
        /**
         * Last level passed to `setProgressLevel`, from 0 to 10000; 0 means the button is fully
         * visible.
         */
        private int progress;
        ClipDrawable buttonClipDrawable;

        public int getProgress() {
            return progress;
        }

        /**
         * Enabled gives level 0 (no mask) and disabled gives 10000 (fully masked). Either way, the
         * watch-ad text is shown and the cold time is hidden.
         */
        public void updateActionState(boolean enable) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(enable);
            setProgressLevel(enable ? 0 : 10000);
            watchAdText.setVisibility(View.VISIBLE);
            coldTimeText.setVisibility(View.GONE);
        }

        @Override
        public void bind(View v) {
            rootView = v;
            Context context = v.getContext();
            priceText = (TextView) v.findViewById(R.id.new_price);
            giftText = (TextView) v.findViewById(R.id.gift);
            coldTimeText = (TextView) v.findViewById(R.id.text_big_cold_time);
            watchAdText = (TextView) v.findViewById(R.id.text_watch_ad);

            messageText = (TextView) v.findViewById(R.id.message);

            balancePanel = v.findViewById(R.id.panel_balance);
            Drawable drawable = DrawableUtils.createRoundDrawable(context, Color.WHITE, 0, 0, ActivityUtils.dpToPx(13f));
            balancePanel.setBackground(drawable);

            tipView = v.findViewById(R.id.tip);

            jifenText = (TextView) v.findViewById(R.id.jifen);
            titleText = (TextView) v.findViewById(R.id.title);
            subTitleText = (TextView) v.findViewById(R.id.sub_title);
            earnMoreText = (TextView) v.findViewById(R.id.txt_earn_more);
            earnMoreText.getPaint().setUnderlineText(true);

            actionButton = v.findViewById(R.id.btn_action);
            closeButton = v.findViewById(R.id.close);

            maskAction = v.findViewById(R.id.mast_action);
            progressList = (RecyclerView) v.findViewById(R.id.progress);
            FlowLayoutManager layoutManager = new FlowLayoutManager().setAlignment(Alignment.CENTER);
            layoutManager.setAutoMeasureEnabled(true);
            progressList.setLayoutManager(layoutManager);

            progressAdapter = new ProgressAdapter(v.getContext());
            progressList.setAdapter(progressAdapter);
            final int itemGap = MainUtils.dip2px(3f);
            // Every item except adapter position 0 gets a left gap, and all items get a top gap of
            // twice that. With 3 dp this gives 3 dp left and 6 dp top.
            progressList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    boolean firstRow = position == 0;
                    outRect.left = firstRow ? 0 : itemGap;
                    outRect.top = 2 * itemGap;
                }
            });

            progress = 0;
            // The mask clips from the right and the button from the left with the complementary
            // level, so they share the width. At level 2500 the mask shows the right quarter and
            // the button the left three quarters.
            adClipDrawable = new ClipDrawable(ResourceUtil.getDrawable(R.drawable.mask_read_task_btn_ad),
                    Gravity.RIGHT,
                    ClipDrawable.HORIZONTAL);
            adClipDrawable.setLevel(progress);
            maskAction.setBackground(adClipDrawable);

            buttonClipDrawable = new ClipDrawable(ResourceUtil.getDrawable(R.drawable.bg_read_task_pop_button),
                    Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            buttonClipDrawable.setLevel(10000 - progress);
            actionButton.setBackground(buttonClipDrawable);

            centerPanel = v.findViewById(R.id.panel_center);
            drawable = DrawableUtils.createRoundDrawable(context, Color.WHITE, 0, 0, ActivityUtils.dpToPx(7f));
            centerPanel.setBackground(drawable);

            contentPanel = v.findViewById(R.id.panel_content);

            int radius = ActivityUtils.dpToPx(12f);
            // Only the last four of the eight radius values are non-zero, so only one pair of
            // corners is rounded.
            drawable = DrawableUtils.createCornerDrawable(context,
                    Color.parseColor("#F9EBF1"),
                    0,
                    0,
                    new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            contentPanel.setBackground(drawable);
        }

        /**
         * Keeps both clip drawables in step; their levels always sum to 10000.
         */
        public void setProgressLevel(int level) {
            progress = level;
            buttonClipDrawable.setLevel(10000 - level);
            adClipDrawable.setLevel(level);
        }

        /**
         * Type 0 shows the watch-ad text with no mask, and type 1 shows the cold time over a full
         * mask. Any other type hides both texts and fully masks the button.
         */
        public void bindAdState(final TaskAdManager.AdState state) {
            if (state == null) {
                return;
            }

            watchAdText.setVisibility(state.type == 0 ? View.VISIBLE : View.GONE);
            setProgressLevel(state.type == 0 ? 0 : 10000);
            coldTimeText.setVisibility(state.type == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Renders each task step as an icon plus a connector gap.
     */
    static public class ProgressAdapter extends AbsRecycleViewAdapter<ProtocolData.Video3TaskDetail, ProgressAdapter.ViewHolder> {

        public ProgressAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, ProtocolData.Video3TaskDetail t, int position, int layout) {
            super.onBindViewHolder(holder, t, position, layout);
            // The final step has no following connector, so its gap is hidden.
            boolean last = position == getItemCount() - 1;

            // Recycled holders may still carry a pulse animation, so it is cleared before
            // optionally restarting it for finished, unclaimed steps.
            boolean needAnim = !t.hasGetReward && t.hasFinished;
            holder.iconView.clearAnimation();
            if (needAnim) {
                ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.animate_scale_2);
                holder.iconView.startAnimation(animation);
            }

            holder.gapView.setVisibility(last ? View.GONE : View.VISIBLE);
        }

        @NonNull
        @Override
        public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_task_step, null);
            return new ViewHolder(view);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Video3TaskDetail> {

            ImageView iconView;
            View gapView;

            public ViewHolder(View v) {
                super(v);
                iconView = (ImageView) v.findViewById(R.id.icon);
                gapView = v.findViewById(R.id.gap);

                Drawable drawableF = DrawableUtils.createRoundDrawable(v.getContext(), Color.parseColor("#E9E9E9"), 0, 0, ActivityUtils.dpToPx(1.5f));
                Drawable drawableS = DrawableUtils.createRoundDrawable(v.getContext(), Color.parseColor("#FF65AA"), 0, 0, ActivityUtils.dpToPx(1.5f));
                // The gap uses a grey drawable normally and a pink one when selected; `bindData`
                // selects it for claimed steps.
                Drawable drawable = DrawableUtils.createSelectedDrawable(drawableF, drawableS);
                ViewUtils.setBackground(gapView, drawable);
            }

            @Override
            public void bindData(ProtocolData.Video3TaskDetail t, int position) {
                int res;
                // Unclaimed steps pick an icon by `taskGainType`: 1 and 2 have their own icons and
                // any other value uses the coin icon. Claimed steps always use the checked icon.
                if (!t.hasGetReward) {
                    int type = t.taskGainType;
                    switch (type) {
                        case 1:
                            res = R.drawable.icon_checked_in_points_not;
                            break;
                        case 2:
                            res = R.drawable.icon_gift_read_task;
                            break;

                        default:
                            res = R.drawable.icon_coin_read_task;
                            break;
                    }
                } else {
                    res = R.drawable.icon_check_in_points;
                }
                iconView.setImageResource(res);

                gapView.setSelected(t.hasGetReward);
            }
        }
    }
}
