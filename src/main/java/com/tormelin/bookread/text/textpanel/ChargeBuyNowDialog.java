/*
 * Shows a purchase dialog for buy-now offers and turns a tap on an offer into a routed pay action.
 * A successful payment closes the dialog and is passed on to the ChapterPayListener.
 * ChargeBuyNowHolder binds the data: one offer fills an inline card, and several fill a
 * RecyclerView backed by ChargeBuyNowItemAdapter, which reports visible rows back through
 * onExpose. The inline buy button and row clicks both go through startBuy. startBuy watches the
 * pay result through a weak reference, sets the pending tracking values on RequestPayNdAction,
 * then opens the offer's href. Exposure tracking needs binding and data in place, and sends an
 * extra event once a response is attached with setResponse.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AutoUnlockOptions;

import display.DimenUtils;

import strings.StringUtils;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.ChapterPayListener;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.databinding.LayoutChargeBuyNowDialogBinding;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyNowPopListVo;
import com.tormelin.netprotocol.data.BuyNowPopVo;
import com.tormelin.netprotocol.response.Response_400265;
import com.tormelin.pay.PayHelper;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionHandler.ActionParams;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import drawables.DrawableUtils;

import v4.BaseViewHolder;

import java.lang.ref.WeakReference;

import router.ActionRouter;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

/**
 * Full-width purchase dialog for a BuyNowPopVo. A single offer is shown as the inline card
 * `binding.singleItem`; two or more are shown in the list `binding.itemList`, and only one of the two is visible
 * at a time.
 */
public class ChargeBuyNowDialog extends BaseDialogFragmentWithViewHolder<BuyNowPopVo, ChargeBuyNowDialog.ChargeBuyNowHolder> {
    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it; the close button and a successful payment
        // both call dismiss.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Owns the dialog views and listeners, and acts as the adapter's ExposeListener so list rows
     * report exposure through openDetail.
     */
    public static class ChargeBuyNowHolder extends BaseViewHolder<BuyNowPopVo> implements View.OnClickListener,
            ChargeBuyNowItemAdapter.ExposeListener {
        public LayoutChargeBuyNowDialogBinding binding;
        public ChargeBuyNowItemAdapter itemAdapter;
        public ChapterPayListener payListener;
        public CloseListener closeListener;
        /**
         * Starts as day mode, then is read from the context in the constructor and read again in
         * initView from the inflated view's context.
         */
        public boolean dayMode = true;
        /**
         * Optional; when set, every trackExposure call sends an extra event tagged
         * BUY_NOW_RESPONSE carrying this response's sensors data.
         */
        public Response_400265 response;

        public ChargeBuyNowHolder(@NonNull Context context) {
            super(context, R.layout.layout_charge_buy_now_dialog);
            dayMode = ActivityStateUtils.isDayMode(getContext());
        }

        /**
         * Calls the pay listener's onRetry, sends a forward exposure event, and reports the offer
         * only for the single-offer card; in the list layout rows are reported through onExpose
         * instead.
         */
        @Override
        public void onShow() {
            ChapterPayListener chapterPayListener = payListener;
            if (chapterPayListener != null) {
                chapterPayListener.onRetry();
            }
            trackExposure(true, null);
            // A null binding means initView has not run yet, and every later step reads views.
            if (binding == null) {
                return;
            }
            BuyNowPopVo data = getData();
            // 仅一个商品时直接上报该商品
            if (binding.singleItem.getVisibility() == View.VISIBLE) {
                // On a null or empty list, checked stays null and openDetail returns without
                // reporting.
                BuyNowPopListVo checked = null;
                if (data != null
                        && data.popBuyNowList != null
                        && !data.popBuyNowList.isEmpty()) {
                    checked = data.popBuyNowList.get(0);
                }
                openDetail(checked);
            }
        }

        @Override
        public void bindData(View view, BuyNowPopVo data) {

            // Null data, a null list or an empty list return before any view is touched, so the
            // views keep what they showed before.
            if (data == null) {
                return;
            }

            if (data.popBuyNowList == null) {
                return;
            }

            if (data.popBuyNowList.isEmpty()) {
                return;
            }

            binding.popTitle.setText(data.popTitle);

            // 一个商品时不显示recyclerView
            int itemSize = data.popBuyNowList.size();
            // Example: with 3 offers the list is shown, the adapter gets all 3 and the card is
            // hidden; with 1 offer the list is hidden, the adapter is not updated, and the card
            // below is filled.
            boolean multiItems = itemSize > 1;

            binding.itemList.setVisibility(multiItems ? View.VISIBLE : View.GONE);
            if (multiItems) {
                itemAdapter.setDataArray(data.popBuyNowList);
            }
            binding.singleItem.setVisibility(multiItems ? View.GONE : View.VISIBLE);

            if (!multiItems) {
                BuyNowPopListVo checked = data.popBuyNowList.get(0);

                // An empty extraTitle hides its view instead of showing blank text.
                boolean emptyExtraTitle = StringUtils.isEmpty(checked.extraTitle);
                binding.extraTitle.setVisibility(emptyExtraTitle ? View.GONE : View.VISIBLE);
                if (!emptyExtraTitle) {
                    binding.extraTitle.setText(checked.extraTitle);
                }

                binding.nowChapter.setText(checked.nowChapter);
                boolean emptyCost = StringUtils.isEmpty(checked.originalChapter);
                // The original price is hidden when empty; when shown it is struck through by the
                // paint flag set in initView.
                binding.originalChapter.setVisibility(emptyCost ? View.GONE : View.VISIBLE);
                if (!emptyCost) {
                    binding.originalChapter.setText(checked.originalChapter);
                }

                // 本地化购买按钮价格
                ActionParams params = ActionParams.parse(checked.href, null);
                // The purchase id parsed from the offer's href is given to LocalPriceHelper
                // together with btnName to build the button text.
                String chapterPurchaseId = RequestPayNdAction.getItemId(params);
                String btnTxt = LocalPriceHelper.INSTANCE.getPriceText(checked.btnName, chapterPurchaseId, 0);
                binding.btnBuy.setText(btnTxt);
            }

        }

        /**
         * Called from the pay success callback after the dialog is dismissed; nothing happens
         * without a payListener.
         */
        public final void notifyPayResult(PayNotifier.PayResult payResult) {
            if (payListener != null) {
                payListener.onPayDone(payResult);
            }
        }

        /**
         * Checks exposure on itemList only while the content view is actually shown; runs after
         * each completed layout and whenever scrolling stops.
         */
        public final void adjustRecyclerLayout() {
            boolean visible = contentView.isShown();
            if (visible) {
                ExposeUtils.checkExpose(binding.itemList);
            }
        }

        public final void startBuy(BuyNowPopListVo data) {
            // The pay listener registered with PayHelper holds the holder only weakly; if the
            // holder has been collected, a later success does nothing.
            WeakReference<ChargeBuyNowHolder> weakReference = new WeakReference<>(ChargeBuyNowHolder.this);

            PayNotifier.PayListener payListener = new PayNotifier.PayListener() {
                @Override
                public void onLaunchPay() {
                }

                @Override
                public void onPaySuccess(PayNotifier.PayResult payResult) {
                    ChargeBuyNowHolder curHolder = weakReference.get();
                    if (curHolder == null) {
                        return;
                    }

                    // Dismisses first, then hands the result to the ChapterPayListener.
                    curHolder.dismiss();
                    curHolder.notifyPayResult(payResult);
                }
            };
            // 监听当前holder
            PayHelper.observePayResult(ActivityUtils.getActivity(getContext()), payListener);

            // Set just before ActionRouter.open so the values are in place when the routed pay
            // action runs.
            RequestPayNdAction.pendingElementId = PayConstants.BUY_NOW_DIALOG.id;
            RequestPayNdAction.pendingExtraData = "chargeBuyNow";

            ActionRouter.open(contentView, data.href, null);

            // Sends a non-forward event that carries the chosen offer's eleSensorsData.
            trackExposure(false, data);
        }

        /**
         * Sends a close event under the BUY_NOW_DIALOG tag with the pop's sensorsData; does
         * nothing when no data is bound.
         */
        public final void trackCloseClick(View view) {
            BuyNowPopVo data = getData();
            if (data == null) {
                return;
            }

            String pageTag = PayConstants.BUY_NOW_DIALOG.id;

            AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
            AutoUnlockOptions options = builder.options;
            options.elementSensorsData = data.sensorsData;
            TrackingHelper.sendElementClose(view, pageTag, options);
        }

        /**
         * forward is true when the dialog shows (with no offer) and false on a buy tap, where data
         * is the chosen offer whose eleSensorsData is attached. Example: with a response set, a
         * buy tap sends two events, BUY_NOW_RESPONSE then BUY_NOW_DIALOG.
         */
        public final void trackExposure(boolean forward, BuyNowPopListVo data) {
            if (binding == null) {
                return;
            }

            BuyNowPopVo popVo = getData();
            if (popVo == null) {
                return;
            }
            
            ConstraintLayout container = binding.container;

            if (response != null) {
                String pageTag = PayConstants.BUY_NOW_RESPONSE.id;
                TrackingHelper.sendCountdownView(container, null, 0,
                        data == null ? null : data.eleSensorsData,
                        response.buyNowSensorsData, pageTag, forward);
            }

            {
                // This event is sent on every call that gets past the null checks, whether or not
                // a response was set.
                String pageTag = PayConstants.BUY_NOW_DIALOG.id;
                TrackingHelper.sendCountdownView(container, null, 0,
                        data == null ? null : data.eleSensorsData,
                        popVo.sensorsData, pageTag, forward);
            }
        }

        /**
         * Reports the offer's href through NdActionHandler together with the current chapter info;
         * a null offer is ignored.
         */
        public final void openDetail(BuyNowPopListVo data) {
            if (data == null) {
                return;
            }
            BookChapterInfo info = ChapterFileHelper.getChapterInfo(getContext());
            NdActionHandler.reportSensorsDataWithCallback(data.href, binding.container, PayConstants.BUY_NOW_DIALOG.id, info);
        }

        public void setPayListener(ChapterPayListener payListener) {
            this.payListener = payListener;
        }

        public void setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
        }

        public void setResponse(Response_400265 response) {
            this.response = response;
        }

        @Override
        public void onExpose(BuyNowPopListVo data) {
            openDetail(data);
        }

        /**
         * Taps on the same view id that come too quickly are rejected by DimenUtils.canClick, but
         * they still reach the auto-track helper, as every other path does.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            BuyNowPopVo data = getData();

            int id = v.getId();
            if (!DimenUtils.canClick(id, 600)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // do-while(false) lets each branch break out to the shared trackViewOnClick call at
            // the end.
            do {
                if (id == R.id.close) {
                    // Close dismisses, records the close event, then notifies the CloseListener if
                    // one is set.
                    dismiss();
                    trackCloseClick(v);
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    break;
                }

                if (id == R.id.btn_buy) {
                    if (data == null) {
                        break;
                    }

                    if (data.popBuyNowList == null) {
                        break;
                    }

                    if (data.popBuyNowList.isEmpty()) {
                        break;
                    }

                    // The dialog's own buy button acts on the first offer, which is the only one
                    // in the single-offer layout.
                    startBuy(data.popBuyNowList.get(0));
                }
            } while (false);
            
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void initView(@NonNull View itemView) {
            // Binds the layout and builds the adapter, listeners, backgrounds and list setup once;
            // bindData relies on binding and itemAdapter created here.
            binding = LayoutChargeBuyNowDialogBinding.bind(itemView);
            Context context = itemView.getContext();
            dayMode = ActivityStateUtils.isDayMode(context);

            itemAdapter = new ChargeBuyNowItemAdapter(context, this);
            itemAdapter.setItemClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Row clicks carry their offer in the view tag style_click_wrap_data; a tag of
                    // any other type is ignored, but the click is still tracked.
                    Object wrapData = v.getTag(R.id.style_click_wrap_data);
                    if (wrapData instanceof BuyNowPopListVo) {
                        startBuy((BuyNowPopListVo) wrapData);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            binding.btnBuy.setOnClickListener(this);
            binding.close.setOnClickListener(this);

            binding.close.setAlpha(dayMode ? 1.0f : 0.7f);

            binding.originalChapter.getPaint().setStrikeThruText(true);

            GradientDrawable bgDrawable = DrawableUtils.createRoundRect(context,
                    dayMode ? Color.WHITE : Color.parseColor("#252525"), 0, 0,
                    DimenUtils.dp2px(20));
            binding.contentPanel.setBackground(bgDrawable);

            // Forces match-parent width for default item params and checks exposure again after
            // each completed layout pass.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    RecyclerView.LayoutParams result = super.generateDefaultLayoutParams();
                    result.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    return result;
                }

                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    super.onLayoutCompleted(state);
                    adjustRecyclerLayout();
                }
            };
            binding.itemList.setLayoutManager(manager);

            SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(0,
                    ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 15f), 0);
            binding.itemList.addItemDecoration(decorator);

            binding.itemList.setAdapter(itemAdapter);

            // Day mode builds a two-colour gradient and night mode a three-colour one; both are
            // drawn with 25dp rounded corners.
            int[] colors = dayMode ? new int[]{Color.parseColor("#f966a9"), Color.parseColor("#f94698")} :
                    new int[]{Color.parseColor("#c75186"), Color.parseColor("#c75186"), Color.parseColor("#c7397a")};
            GradientDrawable gradientDrawable = DrawableUtils.createGradient(context, colors, GradientDrawable.Orientation.TL_BR);
            gradientDrawable.setCornerRadius(ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 25f));
            binding.btnBuy.setBackground(gradientDrawable);

            binding.itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Exposure is checked only once scrolling settles, not on every scroll step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        adjustRecyclerLayout();
                    }
                }
            });

            BackgroundUtils.applyDayMode(binding.container, dayMode);

        }
    }

    /**
     * Called only after the close button dismisses the dialog, not after a successful payment.
     */
    public interface CloseListener {
        void onClose();
    }

}
