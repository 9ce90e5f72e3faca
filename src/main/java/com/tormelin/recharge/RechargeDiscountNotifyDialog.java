/*
 * Shows a limited-time recharge discount popup whose DialogViewHolder binds DiscountNotifyData and
 * runs a countdown. On show, the holder posts a cost request and an exposure event. The buy button
 * watches for payment and, on success, hands the result to the host and dismisses. The close
 * button shrinks and flies the image toward a host-supplied view, then dismisses and notifies
 * RechargeManager. The host is the parent fragment or else the activity, used only if it
 * implements RechargeDiscountListener. Listeners hold the holder weakly, and onDestroy clears the
 * binding, which later steps check.
 */
package com.tormelin.recharge;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.ActivityUtils;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.common.view.CountdownView;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.DialogRechargeDiscountNotifyBinding;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.pay.PayNotifier.PayListener;
import com.tormelin.frame.pay.PayNotifier.PayResult;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.netprotocol.data.LimitTimePopVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.pay.PayHelper;
import com.tormelin.widgets.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import countdown.OfferCountdown;

import drawables.DrawableUtils;

import java.lang.ref.WeakReference;

import loading.LoadingHelper;

import popup.DiscountNotifyData;

import resource.ResourceUtils2;

import strings.StringUtils;

import ui.ActivityNavigator;
import ui.LocaleUtils;
import ui.ViewUtils;

public class RechargeDiscountNotifyDialog extends BaseDialogFragmentWithViewHolder<DiscountNotifyData, RechargeDiscountNotifyDialog.DialogViewHolder> implements View.OnClickListener {
    public static final String TAG = "RechargeDiscountNotifyDialog";

    @Override
    public DialogViewHolder createViewHolder(@NonNull FragmentActivity activity) {
        // A nested dialog takes its parent fragment as host; otherwise the activity. A host
        // without RechargeDiscountListener leaves the callback null, which makes closing skip the
        // fly animation and dismiss at once.
        Object host = getParentFragment() != null ? getParentFragment() : activity;
        RechargeDiscountListener cb = host instanceof RechargeDiscountListener ? (RechargeDiscountListener) host : null;
        // Passing null makes the holder fall back to RechargeManager.getInstance for the activity.
        return new DialogViewHolder(activity, null, cb);
    }

    @Override
    public float getWidthRatio() {
        return 0.85f;
    }

    @Override
    public boolean cancelOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean useAnimation() {
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismisses on any click routed to the fragment itself, then reports the click to Sensors
        // Data tracking.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowTitle(false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // ---- ViewHolder ----

    public static class DialogViewHolder extends v4.BaseViewHolder<DiscountNotifyData> implements View.OnClickListener {

        /**
         * Null before initView and after onDestroy; onShow, the animation and the other
         * view-touching helpers check it first.
         */
        public DialogRechargeDiscountNotifyBinding binding;
        public final RechargeManager rechargeHelper;
        public Animation scaleOutAnimation;
        public final RechargeDiscountListener callback;
        public LoadingHelper loadingHelper;

        public DialogViewHolder(@NonNull FragmentActivity activity, RechargeManager helper, RechargeDiscountListener cb) {
            super(activity, R.layout.dialog_recharge_discount_notify);
            loadingHelper = new LoadingHelper(activity, 1);
            // A given manager wins; otherwise the shared instance for the activity is used for
            // dismissal notices.
            rechargeHelper = helper != null ? helper : RechargeManager.getInstance(activity);
            callback = cb;
        }

        @Override
        public void initView(@NonNull View view) {
            ActivityUtils.getActivity(view);
            binding = DialogRechargeDiscountNotifyBinding.bind(view);
            Context hostContext = getContext();
            // Strikes through the original price so it reads as the pre-discount amount.
            binding.originalPrice.getPaint().setStrikeThruText(true);
            scaleOutAnimation = AnimationUtils.loadAnimation(hostContext, R.anim.scale_out_from_center);
            // Title text gets a three-color gradient with stops at 0.2, 0.5 and 0.8.
            binding.title.setTextColors(new int[]{Color.parseColor("#ffcd47"), Color.parseColor("#fffadd"), Color.parseColor("#ffcd47")}, new float[]{0.2f, 0.5f, 0.8f});
            // Buy button background is a rounded pill with a left-to-right two-color gradient; the
            // mask below fades top to bottom from translucent to fully transparent white.
            GradientDrawable gradientDrawable = ShapeUtils.createRoundDrawable(hostContext, true, ViewUtils.dp2px(23.0f));
            gradientDrawable.setColors(new int[]{Color.parseColor("#ff5a92"), Color.parseColor("#ff693a")});
            DrawableUtils.setOrientation(gradientDrawable, GradientDrawable.Orientation.LEFT_RIGHT);
            binding.btnBg.setBackground(gradientDrawable);
            GradientDrawable bgMaskGD = ShapeUtils.createRoundDrawable(hostContext, true, ViewUtils.dip2px(ActivityNavigator.appContext, 16.0f));
            bgMaskGD.setColors(new int[]{Color.parseColor("#33ffffff"), Color.parseColor("#00ffffff")});
            DrawableUtils.setOrientation(bgMaskGD, GradientDrawable.Orientation.TOP_BOTTOM);
            binding.maskBg.setBackground(bgMaskGD);
            binding.countdown.setTimeBgWidth(ViewUtils.dip2px(ActivityNavigator.appContext, 18.0f));
            // Ticks every 1000 ms; the listener takes no action on tick or end.
            binding.countdown.setOnCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {

                @Override
                public void onTick(CustomCountDowView view, long leftTime) {

                }

                @Override
                public void onEnd(CustomCountDowView view) {

                }
            });

            // Both buttons are handled by the holder's onClick, not the fragment's.
            binding.btnBuy.setOnClickListener(this);
            binding.closeIm.setOnClickListener(this);
        }

        @Override
        public void refreshBackground() {
            if (binding == null) {
                return;
            }
            // Paints its own translucent black backdrop only when the window has no dim, so the
            // screen is not darkened twice.
            binding.root.setBackgroundColor(hasDimBackground() ? Color.TRANSPARENT : Color.parseColor("#88000000"));
        }

        @Override
        public void onShow() {
            if (binding == null) {
                return;
            }
            DiscountNotifyData popData = getData();
            if (popData == null) {
                return;
            }
            // Starts the countdown before loadCoverImage, which reads the remaining time for the
            // exposure event.
            OfferCountdown.startCountdown(popData.getCountdown(), binding.countdown);
            sendCostRequest();
            ReadStatistics.record();
            loadCoverImage();
        }

        @Override
        public void bindData(View v, DiscountNotifyData data) {
            if (data == null) {
                return;
            }
            binding.title.setText(ResourceUtils2.getString(R.string.pop_limit1) + " ");
            binding.discount.setText(data.getDiscount());
            binding.price.setText(data.getPrice());
            binding.originalPrice.setText(data.getOriginalPrice());
            // The limit value is formatted into the pop_limit4 string.
            binding.limitText.setText(String.format(ResourceUtils2.getString(R.string.pop_limit4), data.getLimit()));

            String text;

            // Empty description or bottom text hides its view with GONE, so the layout collapses
            // instead of leaving a blank row.
            text = data.getDesc();
            if (StringUtils.isEmpty(text)) {
                binding.desc.setVisibility(View.GONE);
            } else {
                binding.desc.setText(text);
                binding.desc.setVisibility(View.VISIBLE);
            }

            text = data.getBottomText();
            if (StringUtils.isEmpty(text)) {
                binding.bottomText.setVisibility(View.GONE);
            } else {
                binding.bottomText.setText(text);
                binding.bottomText.setVisibility(View.VISIBLE);
            }

            // Binds the countdown value without starting it; onShow starts it.
            OfferCountdown.bindCountdown(data.getCountdown(), binding.countdown);
        }

        // (1) 图片扔出去动画
        public final void playFlyAnimation() {
            // Each missing piece here (binding, host callback, data, target view, or a target not
            // visible on screen) skips the animation and dismisses right away, so the close still
            // happens.
            if (binding == null || callback == null) {
                dismissAndNotify();
                return;
            }
            DiscountNotifyData popData = getData();
            if (null == popData) {
                dismissAndNotify();
                return;
            }
            View target = binding.image;
            View view = callback.findTargetView(popData.getPopVo());
            if (null == view) {
                dismissAndNotify();
                return;
            }
            Rect targetRect = new Rect();
            if (!view.getGlobalVisibleRect(targetRect)) {
                dismissAndNotify();
                return;
            }

            // 转换为相对根布局的坐标
            int[] location = new int[2];
            // Shifts the target rect by the root's on-screen position, measuring it from the
            // dialog root like the image position read below.
            binding.root.getLocationOnScreen(location);
            targetRect.offset(-location[0], -location[1]);

            // 获取目标的中心点
            float centerX = targetRect.centerX();
            float centerY = targetRect.centerY();

            // 创建动画
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(800);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            // 获取图片当前的中心点坐标
            float startX = target.getX() + target.getWidth() / 2.0f;
            float startY = target.getY() + target.getHeight() / 2.0f;

            // 计算移动距离
            float deltaX = centerX - startX;
            float deltaY = centerY - startY;

            // 计算到目标边的旋转角度
            float targetAngle = (float) ParseUtil.getAngle(deltaX, deltaY, 1.0, 0.0);
            // 调整角度范围：确保旋转路径最短
            if (targetAngle > 90) {
                targetAngle = targetAngle - 180;
            } else if (targetAngle < -90) {
                targetAngle = targetAngle + 180;
            }
            targetAngle /= 2;// 旋转角度减半

            WeakReference<DialogViewHolder> updateRef;
            WeakReference<DialogViewHolder> endRef;
            // Weak references keep a running animation from holding the holder alive; once it is
            // collected the listeners do nothing.
            updateRef = endRef = new WeakReference<>(this);
            float finalTargetAngle = targetAngle;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    DialogViewHolder holder = updateRef.get();
                    if (holder == null) {
                        return;
                    }
                    DialogRechargeDiscountNotifyBinding binding = holder.binding;
                    if (null == binding) {
                        return;
                    }

                    final View target = binding.image;

                    float fraction = animation.getAnimatedFraction();

                    // 缩小效果
                    float scale = 1.0f - fraction;
                    target.setScaleX(scale);
                    target.setScaleY(scale);

                    // 移动效果：只在后半段移动
                    float moveProgress = 0f;
                    if (fraction > 0.5f) {
                        moveProgress = (fraction - 0.5f) / 0.5f; // 0.5-1.0区间映射到0-1
                    }
                    float translationX = deltaX * moveProgress;
                    float translationY = deltaY * moveProgress;

                    // 透明度渐变：淡出效果
                    float alpha = 1.0f - (fraction / 2);
                    target.setAlpha(alpha);

                    LocaleUtils.setTranslationX(target, translationX);// 水平方向移动
                    target.setTranslationY(translationY);// 垂直方向移动
                    target.setRotation(-finalTargetAngle * moveProgress);// 添加旋转效果 顺时针旋转那个角度（负角度 逆时针）

                    // 同步更新其他视图的显示和缩放
                    float alpha2 = 2 * fraction;
                    boolean uiRevision = (alpha2 > 0.5f);
                    binding.topBg.setVisibility(uiRevision ? View.INVISIBLE : View.VISIBLE);
                    binding.countdown.setVisibility(uiRevision ? View.INVISIBLE : View.VISIBLE);
                    binding.light.setVisibility(uiRevision ? View.INVISIBLE : View.VISIBLE);
                    binding.closeIm.setVisibility(uiRevision ? View.INVISIBLE : View.VISIBLE);

                    if (!uiRevision) {
                        alpha2 = 1 - alpha2;
                        binding.title.setScaleX(alpha2);
                        binding.title.setScaleY(alpha2);
                        binding.priceLayout.setScaleX(alpha2);
                        binding.priceLayout.setScaleY(alpha2);
                        binding.discountLayout.setScaleX(alpha2);
                        binding.discountLayout.setScaleY(alpha2);
                        binding.countdown.setScaleX(alpha2);
                        binding.countdown.setScaleY(alpha2);
                        binding.btnBuy.setScaleX(alpha2);
                        binding.btnBuy.setScaleY(alpha2);
                        binding.btnBg.setScaleX(alpha2);
                        binding.btnBg.setScaleY(alpha2);
                        binding.maskBg.setScaleX(alpha2);
                        binding.maskBg.setScaleY(alpha2);
                        binding.closeIm.setScaleX(alpha2);
                        binding.closeIm.setScaleY(alpha2);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {

                    DialogViewHolder holder = endRef.get();
                    if (holder == null) {
                        return;
                    }
                    // Dismissal and the RechargeManager notice wait for the animation's end
                    // callback.
                    holder.dismissAndNotify();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            animator.start();

        }

        // (2) 点击关闭入口
        public final void closeWithAnimation() {
            // Unlike playFlyAnimation, missing data or binding here skips closing altogether
            // rather than dismissing at once.
            if (null == getData()) {
                return;
            }
            if (binding == null) {
                return;
            }
            playFlyAnimation();
        }

        public final void loadCoverImage() {
            DiscountNotifyData popData = getData();
            if (popData == null) {
                return;
            }
            if (null == binding) {
                return;
            }
            // Reports the exposure with the whole seconds left on the countdown; e.g. 65500 ms
            // left gives 65.
            TrackingHelper.sendViewExposureBook(binding.root, null, (int) (binding.countdown.getLeftTime() / 1000), popData.getTrackInfo(), PayConstants.D1.value);
        }

        private void cancelPending() {
        }

        /**
         * Hands a payment result to the host callback, if any, then dismisses without the
         * RechargeManager notice that dismissAndNotify sends.
         */
        public void forwardPayResult(final PayResult result) {
            if (callback != null) {
                callback.onPaySuccess(result);
            }
            dismiss();
        }

        private void dismissAndNotify() {
            // Dismisses first, then tells the manager which host listener the popup belonged to.
            dismiss();

            RechargeManager mgr = rechargeHelper;
            if (mgr != null) {
                mgr.onNotifyDismiss(callback);
            }
        }

        /**
         * Posts the popup's costKey silently with action code 3727 and sets no callback. Popups
         * without cost data send nothing.
         */
        public final void sendCostRequest() {
            DiscountNotifyData popData = getData();
            if (popData == null || popData.cost == null) {
                return;
            }

            NetWriter writer = new NetWriter();

            String costKey = popData.cost.costKey;
            writer.append("costKey", costKey);

            int actionCode = 3727;
            HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
            builder.responseClass = BaseResponse.class;
            builder.requestCode = actionCode;
            HttpHelper.Builder paramsBuilder = builder.params(writer);
            paramsBuilder.silent = true;
            paramsBuilder.request();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            final int id = v.getId();

            // A repeat click on the same id within 800 ms is dropped but still reported to
            // tracking, as each exit from this method does.
            if (!ViewUtils.isClickAllowed(id, 800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Activity owner = ActivityUtils.getActivity(v);
            if (getData() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (id == R.id.btn_buy) {
                // The observer holds the holder weakly, so a payment finishing after the holder is
                // collected is dropped.
                WeakReference<DialogViewHolder> holderRef = new WeakReference<>(this);
                PayHelper.observePayResult(owner, new PayListener() {
                    @Override
                    public void onLaunchPay() {

                    }

                    @Override
                    public void onPaySuccess(@Nullable PayResult result) {
                        DialogViewHolder holder = holderRef.get();
                        if (holder != null) {
                            holder.forwardPayResult(result);
                        }
                    }
                });
                // The purchase starts only after the observer is registered, so its result reaches
                // the listener above.
                BookConstants.startBuy(v);
            }

            if (id == R.id.close_im) {
                closeWithAnimation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onDestroy() {
            // Clearing binding makes later animation frames and helper calls return early.
            cancelPending();
            binding = null;
        }

    }

    /**
     * Host contract: supplies the view the image flies to, and through PayListener receives
     * payment results forwarded by the holder.
     */
    public interface RechargeDiscountListener extends PayListener, RechargeManager.DiscountPopupListener {

        @Nullable
        View findTargetView(LimitTimePopVo popVo);

        void onPopupVisibilityChanged(boolean show);

        boolean isPopupShowing();
    }
}
