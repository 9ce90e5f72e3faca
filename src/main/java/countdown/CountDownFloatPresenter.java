/*
 * Shows a floating count-down badge over the activity's content view for one of two offers held in
 * state: a retention payment (type 1) or an ad-reduction card (type 2). setState,
 * showResponseCountDown and show choose the offer, and refreshView builds or removes the overlay
 * while the screen is resumed. A CountDownWorker then calls onProgress and onComplete, which drive
 * updateCountDown to restyle the badge and shake the icon in the last ten seconds. At -1 it posts
 * a dismiss that runs 2000 ms later. A click reports the exposure, opens the ad dialog or the
 * payment, and clears the state along with its shared source, CountDownManager or
 * LimitFreeCountDown.
 */
package countdown;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import display.DimenUtils;

import com.tormelin.pay.SubsInterfereHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityLookup;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.rewards.LimitFreeCardAdRewardDialog;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.databinding.LayoutActivityCountDownFloatBinding;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.pay.CountDownWorker;
import com.tormelin.pay.PayHelper;
import com.tormelin.pay.PayProgressListener;
import com.tormelin.widgets.floating.FloatController;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import tools.ActivityNavigator;
import tools.ActivityUtils;
import strings.StringUtils;
import drawables.DrawableUtils;
import navigation.ActionRouter;
import navigation.AppCompatActivityUtils;

public class CountDownFloatPresenter implements PayProgressListener, View.OnClickListener {
    public Activity activity;
    /**
     * The offer being counted down, or null when there is none. Its endTime decides whether
     * refreshView shows the badge, and its type picks the icon, the click action and the exposure
     * report.
     */
    public CountDownState state;
    /**
     * Created lazily by startCountDown and dropped when the overlay is removed.
     */
    public CountDownWorker worker;
    public LayoutActivityCountDownFloatBinding binding;
    /**
     * Kept so a later tick or a reset can cancel the running shake.
     */
    public ObjectAnimator rotateAnimator;
    public int pulseMode = -1; // 当前动画模式，-1表示已结束
    /**
     * These three drawables are built on first use, reused on every tick, and set to null together
     * with the view.
     */
    public Drawable brightBackground;      //亮色样式
    public Drawable urgentBackground;      //紧急样式
    public Drawable fadeOverlay;
    public PayNotifier.PayListener payCallback;
    public FloatController controller;
    /**
     * The last visibility decided by updateHomeVisibility; exposure is reported only when this
     * changes to true.
     */
    public boolean onHomeScreen = false;        // 是否显示在首页
    /**
     * setState shows the badge only while this is true; otherwise onResume shows it later.
     */
    public boolean resumed = false;        // 是否在前台
    /**
     * The delayed task that dismisses the float after the count-down ends.
     */
    public final DelayedTask lifecycleListener;

    public CountDownFloatPresenter(Activity activity) {
        this(activity, null);
    }

    public CountDownFloatPresenter(Activity activity, FloatController controller) {
        this.activity = activity;
        this.resumed = false;
        this.controller = controller;

        // A weak reference, so the posted task does not keep this presenter reachable while it
        // waits; if the presenter has been collected, the task does nothing.
        final WeakReference<CountDownFloatPresenter> ref = new WeakReference<>(this);
        this.lifecycleListener = new DelayedTask() {

            @Override
            public void run() {
                CountDownFloatPresenter floatHelper = ref.get();
                if (null == floatHelper) {
                    return;
                }
                floatHelper.dismiss();
            }
        };
    }

    private void refreshView() {
        // An expired state goes to the removal branch, the same as no state, for example an
        // endTime that is one second in the past.
        boolean hasValidTime = state != null && state.endTime > System.currentTimeMillis();
        ViewGroup parent = activity.findViewById(android.R.id.content);
        // Runs before either branch, so no earlier worker run, shake or pending dismiss outlives
        // this refresh.
        resetTimers();
        if (hasValidTime) {
            // 显示视图
            if (binding == null) {
                // Inflated only once; later refreshes reuse these views and only restart the
                // timing.
                binding = LayoutActivityCountDownFloatBinding.inflate(activity.getLayoutInflater(), null, false);

                // 绑定
                bindIcon(binding);

                // 设置样式
                updateTheme();

                // The overlay fills the content view; the icon's own top margin, from
                // setTopMargin, places it.
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lps.gravity = Gravity.CENTER;

                // 显示
                parent.addView(binding.root, lps);

                // Both views send clicks to onClick.
                binding.giftIcon.setOnClickListener(this);
                binding.countdownText.setOnClickListener(this);
            }

            // 更新时间
            updateRemaining();

            startCountDown();

            // The badge can stay hidden on some home tabs while the count-down keeps running.
            updateHomeVisibility();

            if (controller != null) {
                controller.setFloatVisible(true);
            }
        } else {
            // When the overlay was never built there is nothing to remove.
            if (binding != null) {
                // 移除
                parent.removeView(binding.root);

                cancelAnimation();

                brightBackground = null;
                urgentBackground = null;
                fadeOverlay = null;

                // Clearing both makes the next valid state inflate a fresh view with a new worker.
                worker = null;
                binding = null;
            }
        }
    }

    /**
     * 取消当前动画
     */
    private void cancelAnimation() {
        if (binding != null) {
            binding.giftIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Restarts the worker for the time that is left.
     */
    private void startCountDown() {
        if (worker == null) {
            worker = new CountDownWorker(0);
        }

        // Stopped first, so an earlier run can't keep ticking alongside the new one.
        worker.stop();

        // With no state the worker gets a duration below zero.
        long startTime = state == null ? 0 : state.endTime;
        worker.start(binding.root, startTime - System.currentTimeMillis(), this);
    }

    /**
     * 根据类型绑定对应的图标
     */
    public void bindIcon(LayoutActivityCountDownFloatBinding binding) {
        // This waits until both the view and the state exist. setState may call it while binding
        // is still null, and refreshView calls it again after inflating.
        if (binding == null) return;
        if (state == null) return;

        // 2: 限免卡
        if (state.type == 2) {
            binding.giftIcon.setImageResource(R.drawable.icon_gift_limit_card_discount);
            // The tag is set in both branches, so a change of type always replaces the earlier
            // value; the non-type-2 tag names a day drawable and a night drawable.
            binding.giftIcon.setTag("");
        } else {
            binding.giftIcon.setImageResource(R.drawable.icon_extra_chapter_gift);
            binding.giftIcon.setTag("src:icon_extra_chapter_gift,icon_extra_chapter_gift_night");
        }
    }

    public final void updateRemaining() {
        // The remaining time is rounded to the nearest second: 12,400 ms becomes 12,900 / 1000 =
        // 12, and 12,600 ms becomes 13. A null state gives 0.
        updateCountDown(state == null ? 0 : (int) ((state.endTime - System.currentTimeMillis() + 500) / 1000));
    }

    /**
     * countDown is in seconds, and -1 marks the end of the count-down.
     */
    public final void updateCountDown(int countDown) {
        if (binding == null) {
            return;
        }

        // At -1 all four views are hidden; 0 still shows "0s".
        final boolean running = countDown >= 0;
        binding.countdownText.setVisibility(running ? View.VISIBLE : View.GONE);
        binding.countdownBg.setVisibility(running ? View.VISIBLE : View.GONE);
        binding.countdownMask.setVisibility(running ? View.VISIBLE : View.GONE);
        binding.giftIcon.setVisibility(running ? View.VISIBLE : View.GONE);

        if (running) {
            // 根据倒计时判断状态，更新背景
            if (countDown > 10) {
                // 超过10秒，显示亮色样式
                if (brightBackground == null) {
                    // The gradient has 33dp corners and a white 1dp stroke, and is built only the
                    // first time more than 10 seconds remain.
                    GradientDrawable bright = DrawableUtils.createGradient(activity, new int[]{
                            Color.parseColor("#ffd118"),
                            Color.parseColor("#ffef85")
                    }, GradientDrawable.Orientation.TL_BR);
                    bright.setStroke(DimenUtils.dp(1), Color.WHITE);
                    bright.setCornerRadius(ActivityUtils.dipToPx(ApplicationInit.applicationContext, 33));

                    brightBackground = bright;
                }
                binding.countdownBg.setBackground(brightBackground);
            } else {
                // 不超过10秒，显示紧急样式
                if (urgentBackground == null) {
                    GradientDrawable red = DrawableUtils.createGradient(activity, new int[]{
                            Color.parseColor("#ff6139"),
                            Color.parseColor("#fb5b5b")
                    }, GradientDrawable.Orientation.TL_BR);
                    red.setStroke(DimenUtils.dp(1), Color.WHITE);
                    red.setCornerRadius(ActivityUtils.dipToPx(ApplicationInit.applicationContext, 33));

                    urgentBackground = red;
                }
                binding.countdownBg.setBackground(urgentBackground);
            }

            if (fadeOverlay == null) {
                GradientDrawable overlay = DrawableUtils.createGradient(activity, new int[]{
                        Color.parseColor("#99ffffff"),      //60%
                        Color.parseColor("#00ffffff")       //0%
                }, GradientDrawable.Orientation.TOP_BOTTOM);
                overlay.setCornerRadius(DimenUtils.dp(33));

                fadeOverlay = overlay;
            }

            binding.countdownMask.setBackground(fadeOverlay);

            // 更新文字
            binding.countdownText.setText(countDown + "s");
            // The text is red on the bright background and white on the urgent one.
            binding.countdownText.setTextColor(countDown > 10 ? Color.parseColor("#f3272e") : Color.WHITE);
        }

        // Every tick cancels a pending dismiss, and only -1 posts it again. A new count-down that
        // starts within two seconds of the end therefore keeps the float.
        cancelTimer();
        // 根据倒计时来触发动画
        if (countDown <= 10) {
            // This also runs for 0 and -1; -1 selects the mode that adds the fade.
            playShake(countDown);
        } else {
            pulseMode = -1; // 重置动画模式
            cancelAnimation();
        }

        // 结束时，要增加一个延时任务，移除浮层
        if (countDown == -1) {
            // dismiss runs 2000 ms from now unless a later update cancels it first.
            restartTimer();
        }
    }

    /**
     * Decides whether the badge is visible for the current screen and reports exposure when it
     * appears.
     */
    public void updateHomeVisibility() {
        if (activity == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        // Any activity other than the home activity always shows the badge.
        boolean target = true;
        if (activity instanceof Changdu) {
            // On the home activity the badge shows only when the current child is the bookshelf or
            // the bookstore; any other tab hides it while counting goes on.
            Activity homeActivity = ((Changdu) activity).getCurrentActivity();
            target = homeActivity instanceof BookShelfActivity || homeActivity instanceof BookStoreActivity;
        }
        binding.root.setVisibility(target ? View.VISIBLE : View.GONE);

        // Exposure is reported only on the change from hidden to visible; setState clears the flag
        // so that a new offer is reported again.
        if (onHomeScreen != target) {
            if (target) {
                reportShown();
            }
        }
        onHomeScreen = target;
    }

    /**
     * once is true here, which makes the report go through sendViewJson.
     */
    public final void reportShown() {
        reportExposure(true);
    }

    /**
     * Subclasses must call this so the state and its shared source are still reset. The overlay
     * itself stays until refreshView runs with no valid state.
     */
    @CallSuper
    public void dismiss() {
        clearState();

        if (this.controller != null) {
            this.controller.setFloatVisible(false);
        }
    }

    /**
     * Resets the shared source that matches the type. A non-type-2 reset tells every
     * CountDownManager listener endTime 0 with a null response. Calling it again with no state
     * does nothing.
     */
    public final void clearState() {
        if (state == null) {
            return;
        }
        if (state.type == 2) {
            LimitFreeCountDown.resetLimitFree();
        } else {
            CountDownManager.reset();
        }
        state = null;
    }

    public View getView() {
        // Returns null before the first inflate and after removal.
        return binding == null ? null : binding.root;
    }

    /**
     * 播放摇晃动画
     *
     * @param countdownSec 当前倒计时秒数
     */
    public final void playShake(int countdownSec) {
        // Shake only when the view exists; it runs once per mode change.
        if (binding == null) {
            return;
        }

        // 倒计时为负数时使用-1模式，会额外播放渐隐动画
        // Odd and even seconds take modes 1 and 2 by turns, so each tick differs from the one before
        // and plays the one-second shake again.
        final int targetMode = countdownSec < 0 ? -1 : (countdownSec % 2 == 1 ? 1 : 2);

        // 若与当前模式相同，无需重置
        if (pulseMode == targetMode) {
            // The same mode means the current animation is left running.
            return;
        }

        // 更新模式
        pulseMode = targetMode;

        // 取消现有动画
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        // A hardware layer is used while the icon rotates.
        binding.giftIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The pivot is the centre of a 35dp by 34dp icon.
        binding.giftIcon.setPivotX(DimenUtils.dp(35) / 2);
        binding.giftIcon.setPivotY(ActivityUtils.dipToPx(ApplicationInit.applicationContext, 34) / 2);

        final WeakReference<CountDownFloatPresenter> ref = new WeakReference<>(this);
        // One pass sweeps 0, -9, 0, 9, 0 degrees in 250 ms, and three repeats make four passes, or
        // 1000 ms, which is one tick.
        rotateAnimator = ObjectAnimator.ofFloat(binding.giftIcon, View.ROTATION, 0f, -9f, 0f, 9f, 0f);
        rotateAnimator.setDuration(250);
        rotateAnimator.setRepeatCount(3);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotateAnimator);

        // 启动动画
        if (targetMode == -1) {
            // The -1 mode plays an alpha animation on top of the shake.
            binding.giftIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.animation_alpha));
        }
        animatorSet.start();
    }

    /**
     * Chooses between the current offer and a new one, then shows the result if the screen is
     * resumed.
     */
    public void setState(CountDownState newState) {
        if (newState == null) {
            return;
        }

        // An active current offer keeps its place against a lower type, so type 1 cannot replace a
        // running type 2. An equal or higher type, or any offer arriving after the current one is
        // inactive, replaces it.
        if (state != null && state.isActive() && newState.type < state.type) {
            // 当前状态仍可用，且目标状态的类型较低
            return;
        }
        // The icon is rebound only when the type changes.
        boolean shouldBindIcon = state == null || state.type != newState.type;

        // Reset so that updateHomeVisibility reports exposure for the new offer.
        onHomeScreen = false;
        state = newState;
        // 绑定
        if (shouldBindIcon) {
            bindIcon(binding);
        }

        // While stopped the new state is only stored, and onResume shows it.
        if (resumed) {
            // 恢复展示
            refreshView();
        }
    }

    public void showResponseCountDown(long endTime, Response_3709 response) {
        // A type-1 state that carries the server response as its payload.
        CountDownState newState = new CountDownState(0);
        newState.payload = response;

        newState.type = 1;
        newState.endTime = endTime;
        setState(newState);
    }

    /**
     * Opens the reward dialog for the ad reduction; it needs an AppCompatActivity found from the
     * clicked view, and the dialog's result callback does nothing.
     */
    public void openAdReward(View v, LimitFreeCardAdReductionVo ad, PayConstants.Element element) {
        if (ad == null) {
            return;
        }
        AppCompatActivity activity = AppCompatActivityUtils.asAppCompatActivity(ActivityLookup.fromView(v));
        if (activity == null) {
            return;
        }

        LimitFreeCardAdRewardDialog.show(activity, ad, true, PayConstants.AD_REWARD_ELEMENT, (succeed, duration) -> {
        });
    }

    /**
     * Starts the retention payment from the response.
     */
    public void openRetentionPay(View v, Response_3709 response) {
        if (response == null) {
            return;
        }
        // Registered before either payment path starts, so that the result reaches payCallback.
        PayHelper.observePayResult(activity, payCallback);
        // 统计参数
        RequestPayNdAction.pendingExtraData = "retain";
        // The pooled object is stored in RequestPayNdAction's static field and is not released
        // here.
        JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
        json.put("element_type", 3);
        RequestPayNdAction.pendingExtraJson = json;

        // A non-empty ndAction wins; otherwise the retention card is paid directly. With neither,
        // only the setup above happens.
        if (!StringUtils.isEmpty(response.ndAction)) {
            RequestPayNdAction.pendingElementId = PayConstants.RETENTION_ELEMENT.elementId;
            ActionRouter.dispatch(v, response.ndAction, null);
        } else {
            CardInfo card = response.rightBonusRetention;
            if (card != null) {
                SubsInterfereHelper.INSTANCE.payCard(activity, card, null, response.paySource, PayConstants.RETENTION_ELEMENT);
            }
        }
    }

    /**
     * Dispatches the click by the offer type; the payload is read from this.state.
     */
    public void handleClick(View v, CountDownState state) {
        if (state == null) {
            return;
        }

        if (state.type == 2) {
            // 打开限时免费
            openAdReward(v, (LimitFreeCardAdReductionVo) this.state.payload, this.state.element);
        } else {
            openRetentionPay(v, (Response_3709) this.state.payload);
        }

        // Cleared after dispatching, so acting on the offer also ends the shared count-down.
        clearState();
    }

    /**
     * Applies the background theme and a text mask that follows the activity's theme flag.
     */
    public void updateTheme() {
        if (binding == null) return;

        // The flag stays true when the activity does not implement ActivityCallback.
        boolean nightMode = true;
        if (activity instanceof ActivityCallback) {
            nightMode = ((ActivityCallback) activity).isThemeEnabled();
        }

        View v = binding.root;
        BackgroundUtils.applyTheme(v, nightMode);
        // When the flag is false, a rounded translucent black mask with a 33dp radius covers the
        // text.
        binding.countdownText.setForeground(nightMode ? null : DrawableUtils.createRoundedMask(v.getContext(), Color.parseColor("#88000000"), 0, 0, DimenUtils.dp(33)));
    }

    /**
     * Moves the icon so it does not sit below the end of the page's text.
     */
    public void adjustForPanel(TextPanel textPanel) {
        if (binding == null) return;

        int bottom = 0;
        final int topMargin;
        if (textPanel != null && textPanel.getLayoutInfo() != null && textPanel.getLayoutInfo().isReady()
                && textPanel.getParagraphs() != null) {
            try {
                TextParagraph lastParagraph = textPanel.getParagraphs().getLast();
                // bottom is the last paragraph's height plus 43dp minus 36dp. With height 300 px
                // at density 2 that is 300 + 86 - 72 = 314 px, which is below the 326 px cap.
                bottom = (int) (lastParagraph.getHeight2() + DimenUtils.dp(43));
                bottom -= ActivityUtils.dipToPx(ApplicationInit.applicationContext, 36);
            } catch (Throwable throwable) {
                // Any failure, for example when there is no last paragraph, falls back to the
                // default margin.
                throwable.printStackTrace();
                bottom = 0;
            }
        }
        // The margin is the smaller of 163dp and the computed bottom; 163dp is used when no bottom
        // was computed.
        if (bottom > 0) {
            topMargin = Math.min(DimenUtils.dp(163), bottom);
        } else {
            topMargin = DimenUtils.dp(163);
        }
        setTopMargin(topMargin);
    }

    public void onStop() {
        // Only the flag changes; the worker keeps ticking.
        resumed = false;
    }

    public void onResume() {
        resumed = true;

        // Shows, refreshes or removes the badge for the stored state.
        refreshView();
    }

    /** The home screen pauses the float as it does a screen it stops. */
    public void onPause() {
        onStop();
    }

    /** The home screen's tab changed: the float shows only on some tabs. */
    public void onTabChanged() {
        updateHomeVisibility();
    }

    /** A retention count-down answer came, ending at endTime. */
    public void onDataLoaded(long endTime, Response_3709 response) {
        showResponseCountDown(endTime, response);
    }

    /**
     * Shows an ad reduction (type 2) that ends at the event's id, and holds the retention
     * count-down while it runs; other types carry no offer of their own and are ignored.
     */
    public void show(CountDownEvent event) {
        // An event that is null, of another type, or without a reduction leaves everything
        // unchanged.
        if (event == null || event.type != 2 || event.reduction == null) {
            return;
        }
        CountDownState newState = new CountDownState(0);
        newState.type = 2;
        newState.endTime = event.id;
        newState.payload = event.reduction;
        // LimitFreeCountDown is started before setState.
        LimitFreeCountDown.startLimitFree(event.id);
        setState(newState);
    }

    public void setPayCallback(PayNotifier.PayListener payListener) {
        this.payCallback = payListener;
    }

    /**
     * Cancels a pending dismiss; nothing happens if none is posted.
     */
    public final void cancelTimer() {
        ActivityNavigator.cancelDelayed(lifecycleListener);
    }

    /**
     * Stops the worker, the shake and any pending dismiss; refreshView calls this before it does
     * anything else.
     */
    public final void resetTimers() {
        if (worker != null) {
            worker.stop();
        }

        if (binding != null) {
            cancelAnimation();
        }

        cancelTimer();
    }

    /**
     * 重新发起延时移除浮层的任务
     */
    public final void restartTimer() {
        // Cancelled first, so that at most one dismiss is pending.
        ActivityNavigator.cancelDelayed(lifecycleListener);
        ActivityNavigator.postDelayed(lifecycleListener, 2000);
    }

    /**
     * Sends the exposure of an ad-reduction offer; binding must exist, because its views are read
     * below.
     */
    public void reportAdExposure(LimitFreeCardAdReductionVo response, PayConstants.Element element, long endTime, boolean once) {
        if (response == null) {
            return;
        }

        JSONObject jsonObject;
        try {
            // Malformed or missing sensorsData falls back to an empty pooled object.
            jsonObject = JSON.parseObject(response.sensorsData);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject == null) {
            jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            // Cleared so that no earlier keys go into the report.
            jsonObject.clear();
        }

        // The limit-free element reports 6; every other element reports 5.
        jsonObject.put("element_type", element == PayConstants.LIMIT_FREE_ELEMENT ? 6 : 5);
        final boolean running = binding.countdownText.getVisibility() == View.VISIBLE;
        // The seconds are rounded as in updateRemaining, and 0 is sent when the countdown text is
        // hidden.
        int countdown = (int) ((endTime - System.currentTimeMillis() + 500) / 1000);
        jsonObject.put("countdown", running ? countdown : 0);
        // The object is serialised before it goes back to the pool.
        String eleElement = jsonObject.toJSONString();
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
        // A once-only report goes through sendViewJson, and a repeated one through sendViewSimple.
        if (once) {
            TrackingHelper.sendViewJson(binding.root, eleElement, PayConstants.RETENTION_ELEMENT.elementId);
        } else {
            TrackingHelper.sendViewSimple(binding.root, null, eleElement, PayConstants.RETENTION_ELEMENT.elementId);
        }
    }

    /**
     * The same as reportAdExposure but for the retention offer, with element_type 3.
     */
    public void reportRetentionExposure(Response_3709 response, long endTime, boolean once) {
        if (response == null) {
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(response.sensorsData);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject == null) {
            jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            jsonObject.clear();
        }

        jsonObject.put("element_type", 3);
        final boolean running = binding.countdownText.getVisibility() == View.VISIBLE;
        int countdown = (int) ((endTime - System.currentTimeMillis() + 500) / 1000);
        jsonObject.put("countdown", running ? countdown : 0);
        String eleElement = jsonObject.toJSONString();
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
        if (once) {
            TrackingHelper.sendViewJson(binding.root, eleElement, PayConstants.RETENTION_ELEMENT.elementId);
        } else {
            TrackingHelper.sendViewSimple(binding.root, null, eleElement, PayConstants.RETENTION_ELEMENT.elementId);
        }
    }

    /**
     * type:
     * 1: 挽留
     * 2: 限免卡
     */
    public void reportExposure(boolean once) {
        // Nothing is reported without an offer.
        if (state == null) {
            return;
        }
        if (state.type == 2) {
            reportAdExposure((LimitFreeCardAdReductionVo) state.payload, state.element, state.endTime, once);
        } else {
            reportRetentionExposure((Response_3709) state.payload, state.endTime, once);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // The report comes before handleClick because handleClick clears the state it reads.
        reportExposure(false);

        handleClick(v, state);

        if (controller != null) {
            controller.setFloatVisible(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the icon's top margin, where its layout params support margins.
     */
    public void setTopMargin(int margin) {
        if (binding == null)
            return;

        ViewGroup.LayoutParams lps = binding.giftIcon.getLayoutParams();
        if (lps instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) lps;
            // The layout pass is skipped when the margin has not changed.
            if (mlps.topMargin != margin) {
                mlps.topMargin = margin;
                binding.giftIcon.requestLayout();
            }
        }
    }

    @Override
    public void onProgress(long millisUntilFinished) {
        // Truncating, so 10,999 ms shows 10 and the urgent style begins just under 11 seconds.
        updateCountDown((int) (millisUntilFinished / 1000));
    }

    @Override
    public void onComplete() {
        // Hides the badge and schedules the dismiss.
        updateCountDown(-1);
    }

}
