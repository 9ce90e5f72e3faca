/*
 * Shows a limited-time free card offer from a CardFreeBearLimit in a non-cancelable, full-width
 * bottom sheet, with the nested holder doing all binding and actions. The holder fills the title,
 * subtitle, tip, prices and discount, and switches between a free layout and a price layout
 * depending on whether priceTitle is empty. The main button either passes an offer with an href to
 * RewardUnlockHelper, or requests protocol 203 on a background executor and handles the reply on
 * the main thread. Closing or a successful buy reports to the LimitFreeListener and dismisses, and
 * showing the dialog sends exposure tracking. bindLimitData, startPurchase, requestBuyCard and
 * setPriceVisibility do nothing until initView has set binding.
 */
package com.tormelin.bookread.text.rewards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import textutil.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.DialogLimitCardFreeBinding;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.response.Response203;
import com.tormelin.utilfile.view.TextUtils;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import countdown.LimitFreeListener;

import dimen.DimenUtils;

import shape.DrawableUtils;

import analytics.AutoUnlockOptions;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Locale;

import html.HtmlUtils;

import uiutil.ActivityNavigator;

import locale.LocaleUtil;

import res.ResourceUtils2;
import res.TextSpanStyle;

import viewholder.BaseViewHolder;

/**
 * Only sets up the window (not cancelable, full width, bottom sheet, dimmed); all content and most
 * clicks are handled by LimitFreeCardViewHolder.
 */
public class LimitFreeCardDialog extends BaseDialogFragmentWithViewHolder<CardFreeBearLimit, LimitFreeCardDialog.LimitFreeCardViewHolder> implements View.OnClickListener {
    public static final String TAG = "LimitFreeCardDialog";

    /**
     * Returning false makes the dialog non-cancelable, so it closes through explicit dismiss calls
     * such as the close button or a successful purchase.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }


    /** The holder made anew when the system rebuilds the dialog. */
    @Override
    public LimitFreeCardViewHolder createViewHolder(@NonNull FragmentActivity activity) {
        return new LimitFreeCardViewHolder(activity);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public boolean isBottomSheet() {
        return true;
    }

    @Override
    public float getDimAmount() {
        // Dim amount for the area behind the sheet, on the usual 0 (none) to 1 (opaque) scale.
        return 0.7F;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any view that uses the dialog itself as click listener simply dismisses it; the tracking
        // call still runs afterwards, so the click is recorded.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * Owns the view binding and the offer data, and carries the listener and source element that
     * the dialog's user sets before showing it.
     */
    public static class LimitFreeCardViewHolder extends BaseViewHolder<CardFreeBearLimit> implements View.OnClickListener {
        public DialogLimitCardFreeBinding binding;
        public LimitFreeListener listener;
        /**
         * When left at DEFAULT_ELEMENT, the tracking and purchase payloads also get an
         * element_type; a custom source sends only its elementId.
         */
        public PayConstants.ElementInfo sourceType = PayConstants.DEFAULT_ELEMENT;
        /**
         * Sent as element_type for the close, purchase and exposure events; the click event in
         * reportClickSensors uses 6 instead.
         */
        public int elementType = 4;

        public LimitFreeCardViewHolder(FragmentActivity activity) {
            super(activity, R.layout.dialog_limit_card_free);
        }

        @Override
        public void onDialogShown() {
            // Both reports read binding and data, so they are posted to the main thread, which
            // sends the click exposure (isExposure true) and then the recharge exposure.
            ActivityNavigator.runOnMainThread(() -> {
                reportClickSensors(true);
                reportRechargeSensors();
            });
        }

        @Override
        public void onBindData(View convertView, CardFreeBearLimit item) {
            bindLimitData(item);
        }

        public final void bindLimitData(CardFreeBearLimit data) {
            // Data that arrives before initView has created the binding is ignored.
            if (data == null || binding == null) {
                return;
            }
            Context ctx = binding.getRoot().getContext();
            // The title supplier only holds a weak reference to the context, so a lambda kept by
            // bindView does not keep it alive; buildTimesTitle falls back to the unstyled span if
            // it is gone.
            WeakReference<Context> weakContext = new WeakReference<>(ctx);

            TextUtils.instance.bindView(binding.timesTitle, () -> buildTimesTitle(data, weakContext));
            TextUtils.instance.bindView(binding.subTitle, () -> buildSubTitleText(data));

            // An empty tip hides the view, and its text builder is bound only when the tip is
            // shown.
            boolean tipEmpty = StringUtils.isEmpty(data.tip);
            binding.tip.setVisibility(tipEmpty ? View.GONE : View.VISIBLE);
            if (!tipEmpty) {
                TextUtils.instance.bindView(binding.tip, () -> buildTipText(data));
            }

            // The item id comes from the href's pay action parameters; an empty href or a missing
            // item id makes it empty, which also affects the price lookups below.
            String itemId = RequestPayNdAction.getItemId(NdActionHandler.ActionParams.parse(data.href, null));
            // The button shows a localized price only when the title is flagged as a price and an
            // item id exists; otherwise the raw btnTitle is styled as it stands.
            if (data.btnTitleIsPrice && !(android.text.TextUtils.isEmpty(itemId))) {
                String textPrice = LocalPriceHelper.INSTANCE.getPriceText(data.btnTitle, itemId, 0);
                binding.btn.setText(ShapeUtils.styleText(ctx, textPrice, Color.parseColor("#341400"), false, false, 0));
            } else {
                binding.btn.setText(ShapeUtils.styleText(ctx, data.btnTitle, Color.parseColor("#341400"), false, false, 0));
            }

            TextSpanStyle.Params params = new TextSpanStyle.Params(0);
            params.type = 1;
            params.size = 2.0F;

            boolean priceTitleEmpty = StringUtils.isEmpty(data.priceTitle);
            binding.price.setVisibility(priceTitleEmpty ? View.GONE : View.VISIBLE);
            if (!priceTitleEmpty) {
                String textPrice = LocalPriceHelper.INSTANCE.getPriceText(data.priceTitle, itemId, 0);

                binding.price.setText(ShapeUtils.styleText(ctx, textPrice, 0, false, true, DimenUtils.dp(31.0F)));
            }

            boolean originalTitleEmpty = StringUtils.isEmpty(data.originalPriceTitle);
            binding.originalPrice.setVisibility(originalTitleEmpty ? View.GONE : View.VISIBLE);
            if (!originalTitleEmpty) {
                // The factor comes from the field that holds the current price: btnTitleFloat when
                // the button shows the price, otherwise priceTitleFloat; it goes with
                // originalPriceTitleFloat to the price lookup.
                float factor = data.btnTitleIsPrice ? data.btnTitleFloat : data.priceTitleFloat;
                String textPrice = LocalPriceHelper.INSTANCE.getPriceText(data.originalPriceTitle, itemId, 0, data.originalPriceTitleFloat, factor);
                binding.originalPrice.setText(ShapeUtils.styleText(ctx, textPrice, 0, false, false, DimenUtils.dp(16.0F)));
            }

            boolean discountEmpty = StringUtils.isEmpty(data.discountTitle);
            binding.discount.setVisibility(discountEmpty ? View.GONE : View.VISIBLE);
            if (!discountEmpty) {
                binding.discount.setText(ShapeUtils.styleText(ctx, data.discountTitle, 0, false, true, (int) DimenUtils.sp(18.0F)));
            }

            // An empty priceTitle switches to the free layout, so price visibility is decided
            // twice: here and for the price view above.
            setPriceVisibility(StringUtils.isEmpty(data.priceTitle));
        }

        private static CharSequence buildTimesTitle(CardFreeBearLimit data, WeakReference<Context> weakContext) {
            // HtmlUtils.format runs before Html.fromHtml, and the resulting span is then coloured
            // and sized at 25dp when the context is still available.
            Spanned span = Html.fromHtml(HtmlUtils.format(data.timesTitle));
            Context ctx = weakContext.get();
            if (ctx == null) {
                return span;
            }
            return ShapeUtils.styleText(ctx, span, Color.parseColor("#bb2000"), false, false, DimenUtils.dp(25.0F));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The button tap is tracked as a click (isExposure false) before purchase starts; a
            // close tap sends close tracking, reports failure and dismisses; other ids are only
            // auto-tracked.
            CardFreeBearLimit data = this.getData();
            int id = v.getId();
            if (id == R.id.btn) {
                reportClickSensors(false);
                startPurchase();
            } else if (id == R.id.close_im) {
                String sensorsStr = (data == null) ? null : data.sensorsData;
                AutoUnlockOptions options = new AutoUnlockOptions.Builder().options;
                options.sensorsData = sensorsStr;
                PayConstants.ElementInfo sourceType = this.sourceType;
                if (sourceType == PayConstants.DEFAULT_ELEMENT) {
                    options.elementType = elementType;
                }
                TrackingHelper.sendElementClose(v, sourceType.elementId, options);

                LimitFreeListener listener = this.listener;
                if (listener != null) {
                    // A close counts as no card granted, with zero seconds of free time.
                    listener.onResult(false, 0);
                }
                dismissDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void startPurchase() {
            if (binding == null) {
                return;
            }

            Activity activity = ActivityUtils.getActivity(binding.getRoot());
            CardFreeBearLimit data = this.getData();
            if (data == null) {
                return;
            }

            // An offer with an href goes through the pay flow; without one, the card is requested
            // directly from the server.
            if (!StringUtils.isEmpty(data.href)) {
                WeakReference<LimitFreeCardViewHolder> weakThis = new WeakReference<>(this);
                com.alibaba.fastjson.JSONObject extra = ObjectPoolCenter.getInstance(com.alibaba.fastjson.JSONObject.class).create();
                if (sourceType == PayConstants.DEFAULT_ELEMENT) {
                    extra.put("element_type", elementType);
                }
                // The element id and extra JSON go into static fields of RequestPayNdAction right
                // before launch, so they hold the values of the most recently started purchase.
                RequestPayNdAction.pendingElementId = sourceType.elementId;
                RequestPayNdAction.pendingExtraJson = extra;
                // On success the error state is cleared even if the holder has been collected; the
                // dialog is dismissed only if the holder is still alive. A failure leaves the
                // dialog open.
                RewardUnlockHelper.launchCardPurchase(activity, data, success -> {
                    if (success) {
                        ReadErrorHandler.clearErrorState();
                        LimitFreeCardViewHolder holder = weakThis.get();
                        if (holder == null) {
                            return;
                        }
                        holder.dismissDialog();
                    }
                });
            } else {
                requestBuyCard();
            }
        }

        public final void requestBuyCard() {
            if (binding == null) {
                return;
            }

            final String url = UrlBuilder.buildUrl(203);
            WeakReference<LimitFreeCardViewHolder> weakThis = new WeakReference<>(this);
            Activity activity = ActivityUtils.getActivity(binding.getRoot());
            // The waiting indicator shown here is hidden in handleBuyResponse.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaiting(0);
            }

            Runnable proc = new Runnable() {
                @Override
                public void run() {
                    HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
                    builder.responseType = Response203.class;
                    builder.protocolCode = 203;
                    builder.url = url;
                    builder.encrypted = true;
                    builder.autoLogin = true;
                    // Blocking encrypted request with auto-login, run on the executor thread
                    // rather than the main thread.
                    Response203 response203 = (Response203) builder.request();
                    // The unlock is recorded on the worker thread, only when resultState is 10000
                    // and sendSuccess is true, whether or not the holder still exists.
                    if (response203 != null && response203.resultState == 10000 && response203.sendSuccess) {
                        ReadStatistics.recordUnlock();
                    }
                    // The response, even null, is handed back on the main thread, and only to a
                    // live holder whose activity is not destroyed.
                    ActivityNavigator.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LimitFreeCardViewHolder holder = weakThis.get();
                            if (holder != null && !uiutil.ActivityUtils.isDestroyed(holder.getActivity())) {
                                holder.handleBuyResponse(response203);
                            }
                        }
                    });
                }
            };
            ExecutorHolder.getExecutor().execute(proc);
        }

        public final void setPriceVisibility(boolean isFree) {
            if (this.binding == null) {
                return;
            }

            // isFree true shows freeTitle and freeTag and hides priceLayout; false does the
            // opposite.
            this.binding.freeTitle.setVisibility(isFree ? View.VISIBLE : View.GONE);
            this.binding.priceLayout.setVisibility(isFree ? View.GONE : View.VISIBLE);
            this.binding.freeTag.setVisibility(isFree ? View.VISIBLE : View.GONE);
        }

        public final void dismissAndClose() {
            dismissDialog();
        }

        public final void handleBuyResponse(Response203 response203) {
            // Hides the waiting indicator first, so every reply that reaches here clears it,
            // including null ones.
            Activity activity = ActivityUtils.getActivity(binding.getRoot());
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideWaiting();
            }
            if (response203 == null) {
                return;
            }

            // Any state other than 10000 ends silently, without a toast or a listener call.
            if (response203.resultState != 10000) {
                return;
            }

            // The server message is shown even on success; for example resultState 10000,
            // sendSuccess false and errMsg "x" shows the toast but keeps the dialog open.
            if (!StringUtils.isEmpty(response203.errMsg)) {
                ToastUtil.show(response203.errMsg);
            }

            if (!response203.sendSuccess) {
                return;
            }
            if (listener != null) {
                // The server's limitFreeCardSeconds is cast to int for the listener before
                // dismissal, and the reader's error state is then reset.
                listener.onResult(response203.sendSuccess, (int) response203.limitFreeCardSeconds);
            }
            dismissDialog();
            ReadErrorHandler.setErrorState(false);
        }

        public void setListener(LimitFreeListener listener) {
            this.listener = listener;
        }

        public void setSourceType(PayConstants.ElementInfo sourceType) {
            this.sourceType = sourceType;
        }


        private void reportClickSensors(boolean isExposure) {
            CardFreeBearLimit data = this.getData();
            if (data == null) {
                return;
            }
            DialogLimitCardFreeBinding binding = this.binding;
            if (binding == null) {
                return;
            }
            Context context = binding.getRoot().getContext();
            String sensorsData = data.sensorsData;
            PayConstants.ElementInfo sourceType = this.sourceType;

            // The element_type pair (value 6) is added only for the default source; otherwise null
            // is passed.
            TrackingHelper.sendOperationPosition(context, null, null, sensorsData, sourceType.elementId, null, isExposure, sourceType == PayConstants.DEFAULT_ELEMENT ? new Pair<>("element_type", 6) : null);
        }

        private void reportRechargeSensors() {
            CardFreeBearLimit data = this.getData();
            if (data == null) {
                return;
            }
            if (binding == null) {
                return;
            }
            // With no href there is no recharge data to report, so no exposure is sent.
            if (StringUtils.isEmpty(data.href)) {
                return;
            }

            String rechargeSensorsData;
            try {
                // The rechargesensorsdata parameter is URL-decoded as UTF-8; a missing parameter
                // or bad encoding throws and falls back to an empty string.
                rechargeSensorsData = URLDecoder.decode(NdActionHandler.ActionParams.parse(data.href, null).getParam("rechargesensorsdata"), "UTF-8");
            } catch (Throwable e) {
                rechargeSensorsData = "";
            }

            com.alibaba.fastjson.JSONObject attr = null;
            try {
                attr = JSON.parseObject(rechargeSensorsData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When parsing yields null or throws, a pooled JSONObject is cleared and used, so the
            // event still carries element_type for the default source.
            if (attr == null) {
                attr = ObjectPoolCenter.getInstance(com.alibaba.fastjson.JSONObject.class).create();
                attr.clear();
            }

            if (sourceType == PayConstants.DEFAULT_ELEMENT) {
                attr.put("element_type", elementType);
            }
            String json = attr.toJSONString();

            TrackingHelper.sendViewExposure(binding.getRoot(), 0, json, sourceType.elementId);
        }

        public static CharSequence buildSubTitleText(CardFreeBearLimit data) {
            // Converts subTitle from HTML with no empty check, unlike the tip, which is checked
            // before binding.
            return Html.fromHtml(data.subTitle);
        }

        public static CharSequence buildTipText(CardFreeBearLimit data) {
            return Html.fromHtml(data.tip);
        }

        @Override
        public void initView(View convertView) {
            Context context = convertView.getContext();
            // Creates the binding that every other method depends on, so this must run before any
            // data is bound.
            binding = DialogLimitCardFreeBinding.bind(convertView);

            binding.closeIm.setImageDrawable(ResourceUtils2.getTintedDrawable(Color.parseColor("#ebd07d"), R.drawable.dialog_close));
            GradientDrawable gd = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#efc484"), Color.parseColor("#f6e5b7")}, GradientDrawable.Orientation.TL_BR);
            gd.setCornerRadius(DimenUtils.dp(33.0F));
            binding.contentLayout.setBackground(gd);

            Locale locale = LocaleUtil.getLocale(convertView.getContext());

            // Title size is 22sp by default and 19sp for French, Spanish, Portuguese and Russian,
            // converted to pixels and applied as COMPLEX_UNIT_PX.
            float textSize = uiutil.ActivityUtils.spToPx(ApplicationInit.appContext, 22.0F);
            switch (locale.getLanguage()) {
                case "fr":
                case "es":
                case "pt":
                case "ru":
                    textSize = uiutil.ActivityUtils.spToPx(ApplicationInit.appContext, 19.0F);
                    break;
            }

            binding.timesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            float tipRadius = uiutil.ActivityUtils.dpToPx(ApplicationInit.appContext, 9.0F);
            // tipRadius goes into the first and third pairs of the corner values and zero into the
            // others, so only two corners of the tip background are rounded.
            GradientDrawable tipBg = DrawableUtils.createShape(context, Color.parseColor("#f7d180"), 0, 0, DrawableUtils.cornerRadii(tipRadius, tipRadius, 0.0F, 0.0F, tipRadius, tipRadius, 0.0F, 0.0F));
            binding.tip.setBackground(tipBg);


            // Only the close icon and the button use the holder as click listener; other views
            // have no handler here.
            binding.closeIm.setOnClickListener(this);
            binding.btn.setOnClickListener(this);
            // The original price is drawn with strike-through so it reads as the old price next to
            // the current one.
            binding.originalPrice.getPaint().setStrikeThruText(true);
        }
    }
}
