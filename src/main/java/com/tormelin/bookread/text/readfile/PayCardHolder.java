/*
 * Binds one recharge card (CardInfo) into an inflated pay card layout and keeps its styling,
 * pricing, tracking and click handling in one holder. Once the stub inflates, onViewInflated wires
 * the binding, a DiscountPresenter for the price texts, a CardFrameHolder and an AvgPriceHolder,
 * then applies the style code through bindCard. onBind fills in the amounts, the gift and free
 * card rows, the first offer title, the discount and the average price from the card.
 * isCardDefault decides whether a card counts as the default one, and that drives the style
 * colours, the enabled background and isPopupShowing. Countdown, pay result and highlight events
 * go on to listeners that callers set through setters. Exposure and clicks are reported to
 * paytrack helpers and the item binder.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.ActivityHelper;
import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.LayoutPayCardNewBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.frame.window.PopupContentView;
import com.tormelin.frame.window.PopupHelper;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.FirstRechargeInfoVo;
import com.tormelin.netprotocol.data.LimitTimePopVo;
import com.tormelin.recharge.DiscountPresenter;
import com.tormelin.recharge.RechargeDiscountNotifyDialog;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.RollingTextView;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import appkit.ActivityUtils;
import cardframe.CardFrameHolder;
import imageloader.ViewSeenCheck;
import pricing.AvgPriceInfo;
import spans.SpanUtils;
import utils.ClickUtils;
import utils.MoneyFormatter;
import utils.ResourceUtils2;
import utils.TextSpans;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click listener, discount presenter callback, countdown listener and rolling price
 * text listener itself, so one instance is registered on several views and helpers.
 */
public class PayCardHolder extends holder.BaseCardHolder<CardInfo> implements View.OnClickListener, RechargeDiscountNotifyDialog.RechargeDiscountListener, CountdownView.CountdownListener<CustomCountDowView>, RollingTextView.ScrollEndListener {
    public LayoutPayCardNewBinding binding;
    public com.tormelin.recharge.RechargeManager rechargeHelper;
    public com.tormelin.frame.pay.PayNotifier.PayListener payCallback;
    /**
     * When false, isFirstOfferVisible stays false whatever the card says, which hides the first
     * offer title and keeps the wider label margins.
     */
    public boolean firstOfferEnabled = true;
    /**
     * May be null; isHostDefault and isHostEnabled then both report false.
     */
    public final PayCardHost host;

    public CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    public BaseSlotPage.Callback2 dataListener;

    public CardFrameHolder cardView;
    public cardstyle.CardStyle styleConfig;
    public int[] textColors;

    public AvgPriceHolder bottomBar;

    public Rect iconBounds;
    public DiscountPresenter discountNotifier;

    /**
     * Shared by the card background, tip button background, night mask and highlight sweep, so
     * they all round alike.
     */
    public int cornerRadius = ActivityUtils.dp2px(7f);

    /**
     * Style codes read by bindCard, applyTextSizes and isCardDefault; only SMALL, LARGE and CUSTOM
     * are compared directly, so DEFAULT and MIXED take the general branches.
     */
    public static int STYLE_DEFAULT = 0;

    public static int STYLE_SMALL = 1;
    public static int STYLE_LARGE = 2;
    public static int STYLE_MIXED = 3;
    public static int STYLE_CUSTOM = 4;

    public int style = STYLE_DEFAULT;

    public PayCardHolder() {
        this(null, null, null);
    }

    public PayCardHolder(AsyncViewStub stub) {
        this(stub, null, null);
    }

    public PayCardHolder(AsyncViewStub stub, CountdownView.CountdownListener<CustomCountDowView> listener) {
        this(stub, listener, null);
    }

    /**
     * Listener and host are stored before initInflate, so they are already set if inflation calls
     * back into this holder; the shorter constructors pass null for what they omit.
     */
    public PayCardHolder(AsyncViewStub stub, CountdownView.CountdownListener<CustomCountDowView> listener, PayCardHost host) {
        super(stub, 0);
        countdownListener = listener;
        this.host = host;

        initInflate();
    }

    public interface PayCardHost {
        boolean isHostDefault();

        boolean isHostEnabled();
    }

    private boolean isHostDefault() {
        return host != null && host.isHostDefault();
    }

    @Override
    public boolean isHostEnabled() {
        return host != null && host.isHostEnabled();
    }

    @Override
    public boolean isPopupShowing() {
        // Follows isCardDefault for the bound card, not any stored popup state.
        return isCardDefault(getData());
    }

    @Override
    public void onPopupVisibilityChanged(boolean popupShowing) {
        CardInfo data = getData();
        if (data == null)
            return;

        // The card's limit-time popup is cleared on every change, shown or hidden, before the
        // discount presenter is told.
        data.clearLimitPop();

        discountNotifier.notifyPopupShowing(popupShowing);
    }

    @Override
    public View findTargetView(LimitTimePopVo vo) {
        if (binding == null)
            return null;

        CardInfo data = getData();
        if (data == null)
            return null;

        // Reference comparison: the price text is the anchor only for the exact popup object this
        // card holds.
        if (data.getLimitPop() != vo)
            return null;

        return binding.priceText;
    }

    private void showHighlight() {
        int color;
        // Picks one of two highlight colours by the style's selected state. The sweep is laid over
        // the card root, which must be a ViewGroup for the cast, and a repeat count of 1 makes it
        // run twice before the floating overlay removes itself.
        if (styleConfig != null && styleConfig.isSelected()) {
            color = utils.ResourceUtils2.getColor(R.color.pay_color_ffd68a);
        } else {
            color = utils.ResourceUtils2.getColor(R.color.pay_color_fbdfbc);
        }
        ScrollLightView.showOnWithParams((ViewGroup) rootView, color, cornerRadius).showWithRepeatCount(1);
    }

    public final void bindCard(CardInfo data) {
        // Rebuilds the style from the style code and the default state. In this class it runs from
        // onViewInflated with null data, so setStyle must be called before inflation for its value
        // to reach the views. With null data only STYLE_CUSTOM can come out as default, through
        // the host.
        styleConfig = cardstyle.CardStyles.create(style, isCardDefault(data));

        // The coin and gift icon containers are square: 13dp for STYLE_SMALL and 15dp for every
        // other style.
        int iconSize = appkit.ActivityUtils.dp2px(style == STYLE_SMALL ? 13 : 15);

        ViewGroup.LayoutParams iconLayoutParams = binding.coinIconLayout.getLayoutParams();
        iconLayoutParams.height = iconSize;
        iconLayoutParams.width = iconSize;

        iconLayoutParams = binding.giftIconLayout.getLayoutParams();
        iconLayoutParams.height = iconSize;
        iconLayoutParams.width = iconSize;

        applyStyleColors(getContext(), this.styleConfig);

        // Bottom bar style type 1 is used only for STYLE_LARGE, and 0 otherwise.
        bottomBar.setStyleType(style == STYLE_LARGE ? 1 : 0);
    }

    @Override
    public void onRefresh() {
        // Plays the highlight sweep first, then lets the page listener react.
        showHighlight();
        if (dataListener != null) {
            dataListener.onHighlight();
        }
    }

    @Override
    public int getCardHeight() {
        if (cardView == null) {
            return 0;
        }

        return cardView.getCardHeight();
    }

    /**
     * When getTextColor returns 0, the price, original and discount texts keep their current
     * colours. Otherwise the original price takes the same colour at half alpha.
     */
    public final void applyStyleColors(Context context, cardstyle.CardStyle styleConfig) {
        textColors = styleConfig.getTextColors();
        int firstText = styleConfig.getTextColor();

        if (firstText != 0) {
            binding.priceText.setTextColor(firstText);
            binding.originalPrice.setTextColor(drawables.ColorUtils.withAlpha(firstText, 0.5f));
            binding.discountText.setTextColor(firstText);
        }

        binding.labelText.setTextColor(styleConfig.getLabelColor());
        // The content background changes only for a selected style; an unselected style leaves
        // whatever background was there before.
        if (styleConfig.isSelected()) {
            binding.cardContent.setBackgroundResource(styleConfig.getSelectedBackground());
        }

        // The same drawable instance is given to both the money and gift icons.
        Drawable icon = styleConfig.getIcon(context);
        binding.moneyIcon.setImageDrawable(icon);
        binding.giftIcon.setImageDrawable(icon);

        binding.cardBg.setBackground(styleConfig.getCardBackground(context, cornerRadius));
        binding.ivTip.setBackground(styleConfig.getButtonBackground(context, cornerRadius));

        binding.moneyText.setTextColors(textColors);
        binding.giftText.setTextColors(textColors);
        binding.freeCardText.setTextColors(textColors);

        // Sizes and margins are re-applied with every colour pass, so both follow the current
        // style.
        applyTextSizes(styleConfig);
    }

    public final void applyTextSizes(cardstyle.CardStyle styleConfig) {
        // Reads the holder's current data, not the card passed to bindCard, to decide the first
        // offer case.
        boolean first = data != null && isFirstOfferVisible();
        boolean small = style == STYLE_SMALL;
        boolean large = style == STYLE_LARGE;

        // Every text picks the smaller of two dimension resources for STYLE_SMALL and the larger
        // one otherwise.
        binding.freeCardText.setTextSize(utils.ResourceUtils2.getDimen(small ? R.dimen.text_size_15 : R.dimen.text_size_17));
        binding.giftText.setTextSize(utils.ResourceUtils2.getDimen(small ? R.dimen.text_size_15 : R.dimen.text_size_17));
        binding.moneyText.setTextSize(utils.ResourceUtils2.getDimen(small ? R.dimen.text_size_15 : R.dimen.text_size_17));

        binding.priceText.setTextSize(utils.ResourceUtils2.getDimenPx(small ? R.dimen.text_size_12 : R.dimen.text_size_13));
        binding.originalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.ResourceUtils2.getDimenPx(small ? R.dimen.text_size_9 : R.dimen.text_size_10));
        binding.discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.ResourceUtils2.getDimenPx(small ? R.dimen.text_size_10 : R.dimen.text_size_11));

        binding.labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.ResourceUtils2.getDimenPx(small ? R.dimen.text_size_10 : R.dimen.text_size_11));

        // Top margin for the label and coin icon is 4dp when the style is small or a first offer
        // shows, 7dp for large and 8dp otherwise. For example, STYLE_LARGE gets 7dp without a
        // first offer and 4dp with one.
        int innerMargin = appkit.ActivityUtils.dp2px(small || first ? 4 : (large ? 7 : 8));
        ViewGroup.LayoutParams layoutParams = binding.labelText.getLayoutParams();
        // The margin is written only when the params support margins; other param types are left
        // as they are.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = innerMargin;
        }

        layoutParams = binding.coinIconLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = innerMargin;
        }
    }

    public boolean isCardDefault(CardInfo rechargeCard) {
        // For STYLE_CUSTOM the host decides and the card is ignored, even when null. Every other
        // style reads the card's isDefault flag, and a null card counts as not default.
        if (style == STYLE_CUSTOM) {
            return isHostEnabled();
        } else {
            return rechargeCard != null && rechargeCard.isDefault;
        }
    }

    @Override
    public void onExpose() {
        CardInfo rechargeCard = getData();
        if (rechargeCard == null)
            return;

        if (binding == null)
            return;

        // Exposure is reported only once the content view passes the visibility check with
        // threshold 60; otherwise nothing below is tracked.
        if (!ViewSeenCheck.isViewVisible(getContentView(), true, 60)) {
            return;
        }

        // Limit popup tracking runs before the card exposure event; the frame's track data is null
        // when no frame holder exists.
        paytrack.PayViewUtils.trackLimitPop(rechargeCard, rechargeHelper, this);

        paytrack.PayViewUtils.trackCardExpose(rechargeCard, cardView == null ? null : cardView.getTrackData());

        ItemBinder<CardInfo, AsyncViewStubHolder<CardInfo>> itemBinder = binder;
        if (itemBinder != null) {
            itemBinder.onItemExpose(this);
        }

        if (cardView != null) {
            cardView.expose();
        }
    }

    public boolean isFirstOfferVisible() {
        return firstOfferEnabled && data != null && data.isFirstOfferType();
    }

    @Override
    public void onLaunchPay() {
    }

    @Override
    public void onPaySuccess(com.tormelin.frame.pay.PayNotifier.PayResult payResult) {
        if (payCallback != null) {
            payCallback.onPaySuccess(payResult);
        }
    }

    @Override
    public void onEnd(CustomCountDowView customCountDowView) {
        CardInfo rechargeCard = getData();
        if (rechargeCard == null)
            return;

        // A countdown end is forwarded only for cards that carry a countdown, while ticks are
        // always forwarded.
        if (paytrack.PayViewUtils.hasCountdown(rechargeCard)) {
            if (countdownListener != null) {
                countdownListener.onEnd(customCountDowView);
            }
        }
    }

    @Override
    public void onCountdownTick(CustomCountDowView customCountDowView, long l) {
        if (countdownListener != null) {
            countdownListener.onCountdownTick(customCountDowView, l);
        }
    }

    @Override
    public void onBind(View view, CardInfo rechargeCard) {
        if (binding == null)
            return;
        if (rechargeCard == null) return;

        // The checkbox shows only when the host reports default mode, and then mirrors the host's
        // enabled state; with no host it stays hidden.
        boolean isDefaultHost = isHostDefault();
        binding.checkBox.setVisibility(isDefaultHost ? View.VISIBLE : View.GONE);
        if (isDefaultHost) {
            boolean isDefault = isHostEnabled();
            binding.checkBox.setSelected(isDefault);
        }

        // The background's enabled state follows isCardDefault for this card.
        binding.cardBg.setEnabled(isCardDefault(rechargeCard));

        // Stores the card on the click area under style_click_wrap_data, so anything reading that
        // tag gets the bound card.
        binding.bgView.setTag(R.id.style_click_wrap_data, rechargeCard);

        cardbind.CardBinder.bindLabel(rechargeCard, binding.labelText, iconBounds);

        binding.moneyText.setText(MoneyFormatter.format(rechargeCard.atOnceGetMoney, rechargeCard.atOnceGetMoneyStr));

        // The gift row shows when the number is positive or the text is non-empty. For example,
        // atOnceGetGift 0 with an empty string hides it, while 0 with some text still shows it.
        boolean significance = rechargeCard.atOnceGetGift > 0 || !strings.StringUtils.isEmpty(rechargeCard.atOnceGetGiftStr);
        binding.giftLayout.setVisibility(significance ? View.VISIBLE : View.GONE);
        if (significance) {
            binding.giftText.setText(MoneyFormatter.format(rechargeCard.atOnceGetGift, rechargeCard.atOnceGetGiftStr));
        }

        significance = !strings.StringUtils.isEmpty(rechargeCard.totalFreeCardStr);
        binding.freeCardLayout.setVisibility(significance ? View.VISIBLE : View.GONE);
        if (significance) {
            binding.freeCardText.setText(rechargeCard.totalFreeCardStr);
        }

        // The save text gets a highlight span, then the arrow icon is appended after its last
        // character with 4dp by 8dp bounds.
        if (isFirstOfferVisible()) {
            TextSpans.SpanStyle spanStyle = new TextSpans.SpanStyle(0);
            spanStyle.color = Color.parseColor("#F7FF00");
            CharSequence charSequence = SpanUtils.highlight(rechargeCard.firstRechargeInfo.saveText, spanStyle);
            binding.firstOfferTitle.setText(com.tormelin.common.view.ShapeUtils.appendImage(charSequence,
                charSequence.length(), utils.ResourceUtils2.getDrawable(R.drawable.first_offer_arrow_icon),
                new Rect(0, 0, (int) utils.ResourceUtils2.getDimen(R.dimen.dp4), utils.ResourceUtils2.getDimenPx(R.dimen.dp8)),
                true, false));

            binding.firstOfferTitle.setVisibility(View.VISIBLE);
        } else {
            binding.firstOfferTitle.setVisibility(View.GONE);
        }

        // Discount, frame and average price are bound last; the bar gets null when the card has no
        // per-day price text.
        bindDiscount(rechargeCard);

        cardView.setData(rechargeCard);

        bottomBar.setData(createAvgPriceInfo(rechargeCard));
    }

    /**
     * Returns null for a null card or an empty avgPriceForDayStr; otherwise it wraps the card with
     * a second argument of 0.
     */
    public final AvgPriceInfo createAvgPriceInfo(CardInfo rechargeCard) {
        if (rechargeCard == null || strings.StringUtils.isEmpty(rechargeCard.avgPriceForDayStr))
            return null;
        return new avgprice.AvgPrice(rechargeCard, 0);
    }

    @Override
    public void onVisibilityChanged() {
        if (binding == null)
            return;

        // The night mask covers the card whenever the app is not in day mode.
        binding.nightMask.setVisibility(isDayMode() ? View.GONE : View.VISIBLE);
        if (cardView != null) {
            cardView.updateVisibleState();
        }
    }

    /**
     * isCardDefault reads the new value at once; sizes and colours change only on the next
     * bindCard or applyTextSizes call.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    public void setPayCallback(com.tormelin.frame.pay.PayNotifier.PayListener callback) {
        this.payCallback = callback;
    }

    /**
     * Set this before inflation to supply the manager that onViewInflated would otherwise look up
     * from the activity.
     */
    public void setRechargeHelper(@NotNull com.tormelin.recharge.RechargeManager helper) {
        this.rechargeHelper = helper;
    }

    public void setFirstOfferEnabled(boolean enabled) {
        this.firstOfferEnabled = enabled;
    }

    public void setDataListener(BaseSlotPage.Callback2 listener) {
        this.dataListener = listener;
    }

    /**
     * Each return path calls trackViewOnClick exactly once, including clicks dropped for an
     * invalid activity or by the throttle.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Activity activity = ActivityHelper.getActivity(v);
        if (ActivityUtils.isActivityInvalid(activity)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // Repeat clicks on the same view id within the 800 interval passed to ClickUtils are
        // dropped.
        if (!ClickUtils.canClick(id, 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.iv_tip) {
            // The reward dialog needs an AppCompatActivity; from any other activity a tip click
            // does nothing.
            if (activity instanceof AppCompatActivity) {
                ChargeRewardDialog.show((AppCompatActivity) activity, getData());
            }
        } else if (id == R.id.first_offer_title) {
            showFirstOfferTip(v);
        } else if (id == R.id.bg_view) {
            ItemBinder<CardInfo, AsyncViewStubHolder<CardInfo>> itemBinder = binder;
            if (itemBinder != null) {
                itemBinder.onItemClick(this);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showFirstOfferTip(View anchor) {
        // No popup is shown without first recharge info and a non-empty description.
        if (data == null || data.firstRechargeInfo == null) {
            return;
        }
        FirstRechargeInfoVo info = data.firstRechargeInfo;
        if (info == null || strings.StringUtils.isEmpty(info.description)) {
            return;
        }

        final DiscountPresenter.DiscountPriceInfo discountPriceInfo = new DiscountPresenter.DiscountPriceInfo(data);
        final int triangleOffsetTop = ActivityUtils.dp2px(5);
        final int tipWidth = (int) ResourceUtils2.getDimen(R.dimen.dp230);
        // Fills the placeholders with the presenter's prices. For example, "{0} now, {1} before"
        // with prices "6" and "12" becomes "6 now, 12 before".
        final String tip = info.description
            .replace("{0}", discountPriceInfo.getPrice())
            .replace("{1}", discountPriceInfo.getOriginPrice());

        // Anchored on the clicked view with dp5 and dp2 offsets. The content view is created for
        // each show, starting at zero alpha with a fixed width and a triangle offset.
        PopupHelper.show(anchor, ResourceUtils2.getDimenPx(R.dimen.dp5), ResourceUtils2.getDimenPx(R.dimen.dp2), 0, true,
            new PopupHelper.PopupCreator() {
                @Override
                public PopupContentView create(@NonNull Context context) {
                    PopupContentView tipView = new PopupContentView(context, tip, true);
                    tipView.setBgColor(Color.parseColor("#E5000000"));
                    tipView.setWidth(tipWidth);
                    tipView.setTriangleOffset(triangleOffsetTop);
                    tipView.setAlpha(0);

                    return tipView;
                }

                @Override
                public void onShow(PopupWindow popupWindow) {
                }
            });
    }

    public final void bindDiscount(CardInfo cardInfo) {
        if (cardInfo == null)
            return;

        if (binding == null)
            return;

        discountNotifier.bind(cardInfo, this);
    }

    @Override
    public void onViewInflated(@NonNull View view) {
        // Everything below needs binding, and the closing bindCard needs bottomBar and the style
        // views, so this order must hold.
        binding = LayoutPayCardNewBinding.bind(view);

        // An injected manager takes precedence; otherwise one is fetched for the content view's
        // activity. If that is null too, the frame below gets a null pay config.
        if (rechargeHelper == null) {
            rechargeHelper = RechargeManager.get(ActivityHelper.getActivity(getContentView()));
        }

        // The presenter writes into the price, original price and discount texts, and bindDiscount
        // hands it each card later.
        discountNotifier = new DiscountPresenter(rechargeHelper, null,
            binding.priceText,
            binding.originalPrice,
            binding.discountText);
        binding.checkBox.setVisibility(isHostDefault() ? View.VISIBLE : View.GONE);

        cardView = new CardFrameHolder(binding.cardFrame,
            rechargeHelper == null ? null : rechargeHelper.getPayConfig(),
            this, cornerRadius);

        bottomBar = new AvgPriceHolder(binding.avgPriceLayout);

        Context context = getContext();
        // Label icon bounds are 10dp wide and 8dp high, with the height converted through the
        // application context.
        iconBounds = new Rect(0, 0, ActivityUtils.dp2px(10), ActivityUtils.contextDp2px(appkit.ActivityNavigator.appContext, 8));

        binding.nightMask.setBackground(graphics.DrawableUtils.createRoundRect(context, utils.ResourceUtils2.getColor(R.color.color_night_mask), 0, 0, cornerRadius));

        binding.bgView.setOnClickListener(this);

        // The original price is drawn struck through.
        binding.originalPrice.getPaint().setStrikeThruText(true);
        binding.firstOfferTitle.setOnClickListener(this);

        binding.priceText.setScrollEndCallBack(this);

        binding.ivTip.setOnClickListener(this);

        bindCard(null);
    }
}
